/*
 * Links MyYiXueYingXiangActivity's titlebar and dataListView fields to views in its layout and
 * clears them again on unbind. The one-argument constructor searches the activity's decor view.
 * findRequiredViewAsType reports a missing or wrongly typed view with the field's name in the
 * message.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class MyYiXueYingXiangActivity_ViewBinding implements Unbinder {
  private MyYiXueYingXiangActivity target;

  @UiThread
  public MyYiXueYingXiangActivity_ViewBinding(MyYiXueYingXiangActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyYiXueYingXiangActivity_ViewBinding(MyYiXueYingXiangActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.dataListView = Utils.findRequiredViewAsType(source, R.id.dataListView, "field 'dataListView'", AutoListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyYiXueYingXiangActivity target = this.target;
    // unbind works only once: target is nulled here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.dataListView = null;
  }
}
