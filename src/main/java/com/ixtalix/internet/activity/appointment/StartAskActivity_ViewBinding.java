/*
 * Binds the StartAskActivity's view fields to views found by id under a root view, and sends taps
 * on llChooseUser and btnSave to the activity's onViewClicked. The constructor fills every field
 * and keeps the two clickable views in its own fields. unbind later clears the activity's fields
 * and detaches both listeners, and it may run only once per binding.
 */
package com.ixtalix.internet.activity.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.TopBar;

public class StartAskActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null at the start of unbind, which is how a second
   * unbind call is detected.
   */
  private StartAskActivity target;

  /**
   * Kept apart from the activity's own field because unbind nulls that field before it removes the
   * listener from this view.
   */
  private View llChooseUserView;
  private View btnSaveView;

  @UiThread
  public StartAskActivity_ViewBinding(StartAskActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartAskActivity_ViewBinding(final StartAskActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // text names the field in the message.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.docName = Utils.findRequiredViewAsType(source, R.id.docName, "field 'docName'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    // One lookup serves both the llChooseUser field and the click listener. The debouncing
    // listener drops taps that come too close after an earlier one.
    view = Utils.findRequiredView(source, R.id.llChooseUser, "field 'llChooseUser' and method 'onViewClicked'");
    target.llChooseUser = Utils.castView(view, R.id.llChooseUser, "field 'llChooseUser'", LinearLayout.class);
    llChooseUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.radioAgreeInfo = Utils.findRequiredViewAsType(source, R.id.radioAgreeInfo, "field 'radioAgreeInfo'", CheckBox.class);
    target.radioAgreePic = Utils.findRequiredViewAsType(source, R.id.radioAgreePic, "field 'radioAgreePic'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartAskActivity target = this.target;
    // A repeated unbind throws here rather than nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.docName = null;
    target.date = null;
    target.time = null;
    target.money = null;
    target.userName = null;
    target.llChooseUser = null;
    target.radioAgreeInfo = null;
    target.radioAgreePic = null;
    target.btnSave = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbind.
    llChooseUserView.setOnClickListener(null);
    llChooseUserView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
