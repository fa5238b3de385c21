/*
 * Binder for MainFragment. It looks up the four bound views, failing if any is missing or of the
 * wrong type, and routes clicks on llGoSchedule and tvDoctorMore to the fragment's onViewClicked,
 * which tells them apart by id. It keeps the two clicked views, so unbind can remove their
 * listeners as well as null the fragment's fields.
 */
package com.ixtalix.internet.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.NoScrollListView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View llGoScheduleClickView;

  private View tvDoctorMoreClickView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // The view is fetched once and then cast, so the same instance is stored in the field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.llGoSchedule, "field 'llGoSchedule' and method 'onViewClicked'");
    target.llGoSchedule = Utils.castView(view, R.id.llGoSchedule, "field 'llGoSchedule'", LinearLayout.class);
    llGoScheduleClickView = view;
    // DebouncingOnClickListener merges rapid repeat taps into one call, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.departGridView = Utils.findRequiredViewAsType(source, R.id.departGridView, "field 'departGridView'", NoScrollGridView.class);
    view = Utils.findRequiredView(source, R.id.tvDoctorMore, "field 'tvDoctorMore' and method 'onViewClicked'");
    target.tvDoctorMore = Utils.castView(view, R.id.tvDoctorMore, "field 'tvDoctorMore'", TextView.class);
    tvDoctorMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.doctorListView = Utils.findRequiredViewAsType(source, R.id.doctorListView, "field 'doctorListView'", NoScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llGoSchedule = null;
    target.departGridView = null;
    target.tvDoctorMore = null;
    target.doctorListView = null;

    // The listeners are removed through the kept view references, because the fragment's fields
    // are already null at this point.
    llGoScheduleClickView.setOnClickListener(null);
    llGoScheduleClickView = null;
    tvDoctorMoreClickView.setOnClickListener(null);
    tvDoctorMoreClickView = null;
  }
}
