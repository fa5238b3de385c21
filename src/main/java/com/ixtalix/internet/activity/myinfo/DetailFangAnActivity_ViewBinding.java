/*
 * Binds each view field of DetailFangAnActivity by looking up its id under a source view and
 * casting it to the field's type, and clears those fields again in unbind. The one-argument
 * constructor uses the window's decor view as the source, so it needs setContentView to have run
 * first. Each lookup goes through Utils.findRequiredViewAsType, which throws if the id is missing
 * or the view has another type, naming the field in the message. unbind works once, and a second
 * call throws.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class DetailFangAnActivity_ViewBinding implements Unbinder {
    /**
     * This holds the activity so that unbind can reach its fields; null means the bindings were
     * already cleared.
     */
    private DetailFangAnActivity target;

    @UiThread
    public DetailFangAnActivity_ViewBinding(DetailFangAnActivity target) {
        // The decor view is the window's root, so it finds ids anywhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailFangAnActivity_ViewBinding(DetailFangAnActivity target, View source) {
        this.target = target;

        // Each field is assigned independently, so the order does not matter. A new @BindView
        // field in the activity needs a matching line here and one in unbind.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
        target.jiuzhenjielun = Utils.findRequiredViewAsType(source, R.id.jiuzhenjielun, "field 'jiuzhenjielun'", TextView.class);
        target.chudangListView = Utils.findRequiredViewAsType(source, R.id.chudangListView, "field 'chudangListView'", NoScrollListView.class);
        target.chufangZhang = Utils.findRequiredViewAsType(source, R.id.chufangZhang, "field 'chufangZhang'", ImageView.class);
        target.fangliao = Utils.findRequiredViewAsType(source, R.id.fangliao, "field 'fangliao'", TextView.class);
        target.hualiao = Utils.findRequiredViewAsType(source, R.id.hualiao, "field 'hualiao'", TextView.class);
        target.baxiangzhiliao = Utils.findRequiredViewAsType(source, R.id.baxiangzhiliao, "field 'baxiangzhiliao'", TextView.class);
        target.zhongyifuzhuzhiliao = Utils.findRequiredViewAsType(source, R.id.zhongyifuzhuzhiliao, "field 'zhongyifuzhuzhiliao'", TextView.class);
        target.jiankangjiaoyu = Utils.findRequiredViewAsType(source, R.id.jiankangjiaoyu, "field 'jiankangjiaoyu'", TextView.class);
        target.shenghuozhidao = Utils.findRequiredViewAsType(source, R.id.shenghuozhidao, "field 'shenghuozhidao'", TextView.class);
        target.yishengqianming = Utils.findRequiredViewAsType(source, R.id.yishengqianming, "field 'yishengqianming'", ImageView.class);
        target.doctorList = Utils.findRequiredViewAsType(source, R.id.doctorList, "field 'doctorList'", LinearLayout.class);
        target.shenheyijian = Utils.findRequiredViewAsType(source, R.id.shenheyijian, "field 'shenheyijian'", ImageView.class);
        target.lljiuzhenjielun = Utils.findRequiredViewAsType(source, R.id.lljiuzhenjielun, "field 'lljiuzhenjielun'", LinearLayout.class);
        target.llChufang = Utils.findRequiredViewAsType(source, R.id.llChufang, "field 'llChufang'", LinearLayout.class);
        target.llFangliao = Utils.findRequiredViewAsType(source, R.id.llFangliao, "field 'llFangliao'", LinearLayout.class);
        target.llHualiao = Utils.findRequiredViewAsType(source, R.id.llHualiao, "field 'llHualiao'", LinearLayout.class);
        target.llBaxiangZhiliao = Utils.findRequiredViewAsType(source, R.id.llBaxiangZhiliao, "field 'llBaxiangZhiliao'", LinearLayout.class);
        target.llZhongyifuzhu = Utils.findRequiredViewAsType(source, R.id.llZhongyifuzhu, "field 'llZhongyifuzhu'", LinearLayout.class);
        target.llJianKangJiaoyu = Utils.findRequiredViewAsType(source, R.id.llJianKangJiaoyu, "field 'llJianKangJiaoyu'", LinearLayout.class);
        target.llShenghuoZhidao = Utils.findRequiredViewAsType(source, R.id.llShenghuoZhidao, "field 'llShenghuoZhidao'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailFangAnActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so even if a line below threw, a later call would
        // still report the bindings as cleared.
        this.target = null;

        // Setting each field to null drops the activity's references to its views after unbinding.
        target.titlebar = null;
        target.jiuzhenjielun = null;
        target.chudangListView = null;
        target.chufangZhang = null;
        target.fangliao = null;
        target.hualiao = null;
        target.baxiangzhiliao = null;
        target.zhongyifuzhuzhiliao = null;
        target.jiankangjiaoyu = null;
        target.shenghuozhidao = null;
        target.yishengqianming = null;
        target.doctorList = null;
        target.shenheyijian = null;
        target.lljiuzhenjielun = null;
        target.llChufang = null;
        target.llFangliao = null;
        target.llHualiao = null;
        target.llBaxiangZhiliao = null;
        target.llZhongyifuzhu = null;
        target.llJianKangJiaoyu = null;
        target.llShenghuoZhidao = null;
    }
}
