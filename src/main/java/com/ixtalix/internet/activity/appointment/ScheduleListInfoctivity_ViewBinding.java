/*
 * Binds the ratings list screen's title bar and list view to its fields, looking them up in the
 * window's decor view or a given root, and clears them again on unbind. Neither view gets a click
 * listener here.
 */
package com.ixtalix.internet.activity.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class ScheduleListInfoctivity_ViewBinding implements Unbinder {
  private ScheduleListInfoctivity target;

  @UiThread
  public ScheduleListInfoctivity_ViewBinding(ScheduleListInfoctivity target) {
    // The content view must already be set, because lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleListInfoctivity_ViewBinding(ScheduleListInfoctivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.dataListiew = Utils.findRequiredViewAsType(source, R.id.dataListiew, "field 'dataListiew'", AutoListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleListInfoctivity target = this.target;
    // unbind works once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.dataListiew = null;
  }
}
