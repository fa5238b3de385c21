/*
 * Binds the views of the order group info screen to fields of OrderGroupInfoActivity and sends
 * clicks on seven of them to its onViewClicked method, using ButterKnife's lookup helpers. The
 * constructor finds each view by resource id under a root view, casts it to the field's type and
 * stores it in the activity. The clickable views are also kept in this object so their listeners
 * can be removed later. unbind is meant to run once after construction: it nulls the activity's
 * fields, detaches the listeners, and throws IllegalStateException if called a second time.
 */
package com.ixtalix.internet.activity.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class OrderGroupInfoActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled in; it is set to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private OrderGroupInfoActivity target;

    /**
     * These references exist only so unbind can detach the click listeners after the activity's
     * own fields have already been nulled.
     */
    private View btnCancelView;
    private View btnOkView;
    private View btnUserPayView;
    private View dianpingView;
    private View dianzibingliView;
    private View fanganView;
    private View btnCancelOrderView;

    @UiThread
    public OrderGroupInfoActivity_ViewBinding(OrderGroupInfoActivity target) {
        // Looks views up in the window's decor view, so setContentView must already have run, or
        // every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderGroupInfoActivity_ViewBinding(final OrderGroupInfoActivity target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field from the description string if
        // the id is absent or the view has another type. A layout change that drops or retypes a
        // view therefore fails here at bind time rather than as a later null dereference.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
        target.statusImg = Utils.findRequiredViewAsType(source, R.id.status_img, "field 'statusImg'", ImageView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        target.tvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tvStarttime'", TextView.class);
        target.tvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.tvOnlineDoctor = Utils.findRequiredViewAsType(source, R.id.tv_online_doctor, "field 'tvOnlineDoctor'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", NoScrollListView.class);
        target.llMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'llMiddle'", LinearLayout.class);
        View view;
        // A clickable view is fetched once as a plain View and then cast, so one instance serves
        // as the typed field and as the listener holder. The description names both the field and
        // the method, so a failure points at both.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven clickable views share this one handler and pass themselves in, so
                // onViewClicked has to tell them apart by view id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llBottomDealing = Utils.findRequiredViewAsType(source, R.id.ll_bottom_dealing, "field 'llBottomDealing'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_user_pay, "field 'btnUserPay' and method 'onViewClicked'");
        target.btnUserPay = Utils.castView(view, R.id.btn_user_pay, "field 'btnUserPay'", Button.class);
        btnUserPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llBottomAgreed = Utils.findRequiredViewAsType(source, R.id.ll_bottom_agreed, "field 'llBottomAgreed'", LinearLayout.class);
        target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.dianping, "field 'dianping' and method 'onViewClicked'");
        target.dianping = Utils.castView(view, R.id.dianping, "field 'dianping'", LinearLayout.class);
        dianpingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dianzibingli, "field 'dianzibingli' and method 'onViewClicked'");
        target.dianzibingli = Utils.castView(view, R.id.dianzibingli, "field 'dianzibingli'", LinearLayout.class);
        dianzibingliView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fangan, "field 'fangan' and method 'onViewClicked'");
        target.fangan = Utils.castView(view, R.id.fangan, "field 'fangan'", LinearLayout.class);
        fanganView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llEndBtn = Utils.findRequiredViewAsType(source, R.id.ll_end_btn, "field 'llEndBtn'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel_order, "field 'btnCancelOrder' and method 'onViewClicked'");
        target.btnCancelOrder = Utils.castView(view, R.id.btn_cancel_order, "field 'btnCancelOrder'", Button.class);
        btnCancelOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderGroupInfoActivity target = this.target;
        // The target is cleared before any field is nulled, which makes unbind single-use: a
        // second call throws instead of touching the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.statusImg = null;
        target.statusText = null;
        target.tips = null;
        target.tvStarttime = null;
        target.tvCost = null;
        target.tvContent = null;
        target.llTop = null;
        target.tvOnlineDoctor = null;
        target.listView = null;
        target.llMiddle = null;
        target.btnCancel = null;
        target.btnOk = null;
        target.llBottomDealing = null;
        target.btnUserPay = null;
        target.llBottomAgreed = null;
        target.llStatus = null;
        target.dianping = null;
        target.dianzibingli = null;
        target.fangan = null;
        target.llEndBtn = null;
        target.btnCancelOrder = null;

        // Detaching the listeners keeps a click that arrives after unbind from calling
        // onViewClicked while the activity's view fields are already null.
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnOkView.setOnClickListener(null);
        btnOkView = null;
        btnUserPayView.setOnClickListener(null);
        btnUserPayView = null;
        dianpingView.setOnClickListener(null);
        dianpingView = null;
        dianzibingliView.setOnClickListener(null);
        dianzibingliView = null;
        fanganView.setOnClickListener(null);
        fanganView = null;
        btnCancelOrderView.setOnClickListener(null);
        btnCancelOrderView = null;
    }
}
