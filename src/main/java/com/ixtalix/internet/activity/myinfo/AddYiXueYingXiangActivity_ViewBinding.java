/*
 * Binds AddYiXueYingXiangActivity's view fields to its layout. Clicks on the position, picture
 * type and picture date views go to the activity's single onViewClicked(View) method, which
 * switches on the clicked view's id. unbind clears the fields and detaches the three click
 * listeners, and it throws if called a second time.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class AddYiXueYingXiangActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as released.
   */
  private AddYiXueYingXiangActivity target;

  /**
   * These three fields keep the clickable views so unbind can remove their listeners. The
   * constructor fills them in the order position, pictureType, pictureDate.
   */
  private View view2131296807;

  private View view2131296792;

  private View view2131296789;

  @UiThread
  public AddYiXueYingXiangActivity_ViewBinding(AddYiXueYingXiangActivity target) {
    // Looks views up from the window's decor view, so the activity's content view has to be set
    // before this constructor runs; onCreate calls setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddYiXueYingXiangActivity_ViewBinding(final AddYiXueYingXiangActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    // The same local is reused for each clickable view: it is looked up, cast into the field,
    // saved for unbind, then given a listener.
    view = Utils.findRequiredView(source, R.id.position, "field 'position' and method 'onViewClicked'");
    target.position = Utils.castView(view, R.id.position, "field 'position'", TextView.class);
    view2131296807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets the activity tell the three sources apart by id.
        target.onViewClicked(p0);
      }
    });
        target.depart = Utils.findRequiredViewAsType(source, R.id.depart, "field 'depart'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pictureType, "field 'pictureType' and method 'onViewClicked'");
    target.pictureType = Utils.castView(view, R.id.pictureType, "field 'pictureType'", TextView.class);
    view2131296792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pictureDate, "field 'pictureDate' and method 'onViewClicked'");
    target.pictureDate = Utils.castView(view, R.id.pictureDate, "field 'pictureDate'", TextView.class);
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
        target.pictures = Utils.findRequiredViewAsType(source, R.id.pictures, "field 'pictures'", NoScrollGridView.class);
        target.reports = Utils.findRequiredViewAsType(source, R.id.reports, "field 'reports'", NoScrollGridView.class);
        target.reportContent = Utils.findRequiredViewAsType(source, R.id.reportContent, "field 'reportContent'", EditText.class);
        target.conclusionContent = Utils.findRequiredViewAsType(source, R.id.conclusionContent, "field 'conclusionContent'", EditText.class);
        target.clinicalContent = Utils.findRequiredViewAsType(source, R.id.clinicalContent, "field 'clinicalContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddYiXueYingXiangActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.position = null;
        target.depart = null;
    target.pictureType = null;
    target.pictureDate = null;
        target.pictures = null;
        target.reports = null;
        target.reportContent = null;
        target.conclusionContent = null;
        target.clinicalContent = null;

    // Listeners are detached through the saved views rather than the activity's fields, which were
    // nulled just above.
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
    view2131296792.setOnClickListener(null);
    view2131296792 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
  }
}
