/*
 * Wires the layout's views into the activity's fields and routes clicks on the title bar, type
 * row, OK button and time row to onViewClicked. The constructor looks up each view by id under the
 * given root and casts it to the field's type. It keeps the four clickable views so that unbind
 * can detach their listeners. unbind reverses all of this and can run only once.
 */
package com.ixtalix.internet.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class ReservationAddPicActivity_ViewBinding implements Unbinder {
  private ReservationAddPicActivity target;

  private View viewTitlebar;
  private View viewLlType;
  private View viewBtnOk;
  private View viewLlTime;

  @UiThread
  public ReservationAddPicActivity_ViewBinding(ReservationAddPicActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReservationAddPicActivity_ViewBinding(final ReservationAddPicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description text if the id is not in the layout, so a
    // renamed layout id shows up at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.titlebar, "field 'titlebar' and method 'onViewClicked'");
    target.titlebar = Utils.castView(view, R.id.titlebar, "field 'titlebar'", TopBar.class);
    // Kept so that unbind can remove this view's click listener.
    viewTitlebar = view;
    // A debouncing listener, so quick repeat taps do not all reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept separately.
    target.tvTypeId = Utils.findRequiredViewAsType(source, R.id.tv_type_id, "field 'tvTypeId'", TextView.class);
    target.labelType = Utils.findRequiredViewAsType(source, R.id.label_type, "field 'labelType'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_type, "field 'llType' and method 'onViewClicked'");
    target.llType = Utils.castView(view, R.id.ll_type, "field 'llType'", RelativeLayout.class);
    viewLlType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.labelIntroduction = Utils.findRequiredViewAsType(source, R.id.label_introduction, "field 'labelIntroduction'", TextView.class);
    target.introduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'introduction'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", NoScrollGridView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTime, "field 'llTime' and method 'onViewClicked'");
    target.llTime = Utils.castView(view, R.id.llTime, "field 'llTime'", RelativeLayout.class);
    viewLlTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservationAddPicActivity target = this.target;
    // target also serves as the bound flag: it is nulled right after this check, so a second
    // unbind throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops this object's and the activity's references to the
    // views.
    target.titlebar = null;
    target.tvTypeId = null;
    target.labelType = null;
    target.type = null;
    target.tvTime = null;
    target.llType = null;
    target.labelIntroduction = null;
    target.introduction = null;
    target.gridView = null;
    target.btnOk = null;
    target.llTime = null;

    viewTitlebar.setOnClickListener(null);
    viewTitlebar = null;
    viewLlType.setOnClickListener(null);
    viewLlType = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewLlTime.setOnClickListener(null);
    viewLlTime = null;
  }
}
