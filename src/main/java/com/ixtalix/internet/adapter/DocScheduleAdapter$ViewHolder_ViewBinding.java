/*
 * Binds the three views of a DocScheduleAdapter row holder by looking each id up in the row view
 * and casting it, and clears them again on unbind. The constructor fills every holder field before
 * returning, and unbind may run only once after that.
 */
package com.ixtalix.internet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;

public class DocScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocScheduleAdapter.ViewHolder target;

  @UiThread
  public DocScheduleAdapter$ViewHolder_ViewBinding(DocScheduleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the inflated layout or the view has
    // another class, and the quoted field name appears in that error.
    target.timeContent = Utils.findRequiredViewAsType(source, R.id.timeContent, "field 'timeContent'", TextView.class);
    target.userNumber = Utils.findRequiredViewAsType(source, R.id.userNumber, "field 'userNumber'", TextView.class);
    target.btnConfrim = Utils.findRequiredViewAsType(source, R.id.btnConfrim, "field 'btnConfrim'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocScheduleAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeContent = null;
    target.userNumber = null;
    target.btnConfrim = null;
  }
}
