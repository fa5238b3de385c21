/*
 * Binds MyBingLiBaoGaoActivity's titlebar and dataListView fields by id, from the window's decor
 * view or from a given root view, and unbind nulls them. A missing id or wrong view type makes
 * findRequiredViewAsType fail.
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

public class MyBingLiBaoGaoActivity_ViewBinding implements Unbinder {
  private MyBingLiBaoGaoActivity target;

  @UiThread
  public MyBingLiBaoGaoActivity_ViewBinding(MyBingLiBaoGaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBingLiBaoGaoActivity_ViewBinding(MyBingLiBaoGaoActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.dataListView = Utils.findRequiredViewAsType(source, R.id.dataListView, "field 'dataListView'", AutoListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MyBingLiBaoGaoActivity target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.dataListView = null;
  }
}
