/*
 * Binder that ButterKnife.bind returns for AskListFragment. Its constructor looks up titlebar and
 * dataListView in the inflated view and casts them, failing if either is missing or of the wrong
 * type, and unbind nulls both fields again.
 */
package com.ixtalix.internet.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class AskListFragment_ViewBinding implements Unbinder {
  private AskListFragment target;

  @UiThread
  public AskListFragment_ViewBinding(AskListFragment target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.dataListView = Utils.findRequiredViewAsType(source, R.id.dataListView, "field 'dataListView'", AutoListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AskListFragment target = this.target;
    // A second unbind throws, so each binding can be released only once; AskListFragment releases
    // it in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.dataListView = null;
  }
}
