/*
 * Links AddBingLiActivity's seven view fields to the views with matching IDs and later clears
 * them. The one-argument constructor searches from the window's decor view, so it needs
 * setContentView to have run first; the two-argument form searches under any given root. unbind
 * nulls every field and may be called once only.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class AddBingLiActivity_ViewBinding implements Unbinder {
  private AddBingLiActivity target;

  @UiThread
  public AddBingLiActivity_ViewBinding(AddBingLiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBingLiActivity_ViewBinding(AddBingLiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an ID is missing from the layout or the view is not the
    // expected type; the quoted name appears in that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.zhushu = Utils.findRequiredViewAsType(source, R.id.zhushu, "field 'zhushu'", EditText.class);
    target.bingshi = Utils.findRequiredViewAsType(source, R.id.bingshi, "field 'bingshi'", EditText.class);
    target.tigejiancha = Utils.findRequiredViewAsType(source, R.id.tigejiancha, "field 'tigejiancha'", EditText.class);
    target.wenzhenjielun = Utils.findRequiredViewAsType(source, R.id.wenzhenjielun, "field 'wenzhenjielun'", EditText.class);
    target.chuliyijian = Utils.findRequiredViewAsType(source, R.id.chuliyijian, "field 'chuliyijian'", EditText.class);
    target.tianjiatupian = Utils.findRequiredViewAsType(source, R.id.tianjiatupian, "field 'tianjiatupian'", NoScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBingLiActivity target = this.target;
    // Calling unbind a second time throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.titlebar = null;
    target.zhushu = null;
    target.bingshi = null;
    target.tigejiancha = null;
    target.wenzhenjielun = null;
    target.chuliyijian = null;
    target.tianjiatupian = null;
  }
}
