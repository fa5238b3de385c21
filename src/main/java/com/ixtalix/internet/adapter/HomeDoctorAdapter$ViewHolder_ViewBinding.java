/*
 * Binds the nine views of a HomeDoctorAdapter row holder by id from the row view and clears them
 * on unbind. btnToSchedule is looked up as a TextView, and the free_price id feeds the freePrice
 * field. The constructor assigns every holder field before returning, and unbind nulls the same
 * nine fields and forbids a second call.
 */
package com.ixtalix.internet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;

public class HomeDoctorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeDoctorAdapter.ViewHolder target;

  @UiThread
  public HomeDoctorAdapter$ViewHolder_ViewBinding(HomeDoctorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the inflated
    // layout or is not of the expected view class, so a layout change surfaces as soon as a row is
    // first created.
    target.doctorIcon = Utils.findRequiredViewAsType(source, R.id.doctorIcon, "field 'doctorIcon'", ImageView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
    target.doctorPosition = Utils.findRequiredViewAsType(source, R.id.doctorPosition, "field 'doctorPosition'", TextView.class);
    target.btnToSchedule = Utils.findRequiredViewAsType(source, R.id.btnToSchedule, "field 'btnToSchedule'", TextView.class);
    target.departName = Utils.findRequiredViewAsType(source, R.id.departName, "field 'departName'", TextView.class);
    target.hospitalName = Utils.findRequiredViewAsType(source, R.id.hospitalName, "field 'hospitalName'", TextView.class);
    target.skilledContent = Utils.findRequiredViewAsType(source, R.id.skilledContent, "field 'skilledContent'", TextView.class);
    target.freePrice = Utils.findRequiredViewAsType(source, R.id.free_price, "field 'freePrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDoctorAdapter.ViewHolder target = this.target;
    // Throws on a second call, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer references any of the row's views.
    target.doctorIcon = null;
    target.score = null;
    target.doctorName = null;
    target.doctorPosition = null;
    target.btnToSchedule = null;
    target.departName = null;
    target.hospitalName = null;
    target.skilledContent = null;
    target.freePrice = null;
  }
}
