/*
 * Binds the five TextViews of a ScheduleInfoAdapter row holder to the views under source, and
 * clears them again on unbind. The constructor looks up each view by id and requires it to exist
 * and to be a TextView, so a layout lacking one of these ids fails at bind time rather than on
 * first use.
 */
package com.ixtalix.internet.activity.appointment.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;

public class ScheduleInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScheduleInfoAdapter.ViewHolder target;

  @UiThread
  public ScheduleInfoAdapter$ViewHolder_ViewBinding(ScheduleInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.btnChoose = Utils.findRequiredViewAsType(source, R.id.btnChoose, "field 'btnChoose'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleInfoAdapter.ViewHolder target = this.target;
    // unbind may run only once per binding: target is nulled before the fields are cleared, so a
    // second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time1 = null;
    target.time2 = null;
    target.number = null;
    target.btnChoose = null;
    target.tvPrice = null;
  }
}
