/*
 * Connects ConfirmDoctorActivity's annotated fields to views in its layout and routes clicks on
 * lookForm and btnGoPay to the activity's onViewClicked. The constructor looks up each required
 * view by id and type. unbind later clears those fields and detaches the listeners, and may run
 * only once per binding.
 */
package com.ixtalix.internet.activity.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class ConfirmDoctorActivity_ViewBinding implements Unbinder {
  private ConfirmDoctorActivity target;

  /**
   * Kept so unbind can remove the two click listeners; nulling the activity's fields alone would
   * leave them attached.
   */
  private View lookFormClickable;
  private View btnGoPayClickable;

  @UiThread
  public ConfirmDoctorActivity_ViewBinding(ConfirmDoctorActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run,
    // matching onCreate, which binds right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmDoctorActivity_ViewBinding(final ConfirmDoctorActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the id is missing from the layout or
    // the view has a different type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvDepart = Utils.findRequiredViewAsType(source, R.id.tv_depart, "field 'tvDepart'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.dataListView = Utils.findRequiredViewAsType(source, R.id.dataListView, "field 'dataListView'", NoScrollListView.class);
    target.agreeInfo = Utils.findRequiredViewAsType(source, R.id.agreeInfo, "field 'agreeInfo'", CheckBox.class);
    target.agreeForm = Utils.findRequiredViewAsType(source, R.id.agreeForm, "field 'agreeForm'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.lookForm, "field 'lookForm' and method 'onViewClicked'");
    target.lookForm = Utils.castView(view, R.id.lookForm, "field 'lookForm'", TextView.class);
    lookFormClickable = view;
    // The debouncing listener suppresses rapid repeated clicks, so a fast double tap on pay does
    // not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGoPay, "field 'btnGoPay' and method 'onViewClicked'");
    target.btnGoPay = Utils.castView(view, R.id.btnGoPay, "field 'btnGoPay'", Button.class);
    btnGoPayClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noUse = Utils.findRequiredViewAsType(source, R.id.no_use, "field 'noUse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmDoctorActivity target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.ivThumb = null;
    target.tvName = null;
    target.tvLevel = null;
    target.tvDepart = null;
    target.tvHospital = null;
    target.dataListView = null;
    target.agreeInfo = null;
    target.agreeForm = null;
    target.lookForm = null;
    target.btnGoPay = null;
    target.noUse = null;

    // Detaching the listeners stops the views from calling back into an activity whose bindings
    // are gone.
    lookFormClickable.setOnClickListener(null);
    lookFormClickable = null;
    btnGoPayClickable.setOnClickListener(null);
    btnGoPayClickable = null;
  }
}
