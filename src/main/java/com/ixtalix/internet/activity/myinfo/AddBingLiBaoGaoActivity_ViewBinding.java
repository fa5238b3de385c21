/*
 * Connects AddBingLiBaoGaoActivity's view fields to the views in the layout and routes clicks on
 * the two date fields to onViewClicked through debounced listeners. unbind clears those fields and
 * listeners, and may be called only once.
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

public class AddBingLiBaoGaoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private AddBingLiBaoGaoActivity target;

  /**
   * Kept so unbind can remove the click listeners it set.
   */
  private View checkDateClick;
  private View reportDateClick;

  @UiThread
  public AddBingLiBaoGaoActivity_ViewBinding(AddBingLiBaoGaoActivity target) {
    // With only the activity given, views are looked up under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBingLiBaoGaoActivity_ViewBinding(final AddBingLiBaoGaoActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", EditText.class);
    target.depart = Utils.findRequiredViewAsType(source, R.id.depart, "field 'depart'", EditText.class);
    // One lookup serves both the field assignment and the click listener, and the description
    // names both, so an error for a missing view mentions each.
    View view = Utils.findRequiredView(source, R.id.checkDate, "field 'checkDate' and method 'onViewClicked'");
    target.checkDate = Utils.castView(view, R.id.checkDate, "field 'checkDate'", TextView.class);
    checkDateClick = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens a picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.reportDate, "field 'reportDate' and method 'onViewClicked'");
    target.reportDate = Utils.castView(view, R.id.reportDate, "field 'reportDate'", TextView.class);
    reportDateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.reportPictures = Utils.findRequiredViewAsType(source, R.id.reportPictures, "field 'reportPictures'", NoScrollGridView.class);
    target.reportContent = Utils.findRequiredViewAsType(source, R.id.reportContent, "field 'reportContent'", EditText.class);
    target.resultPictures = Utils.findRequiredViewAsType(source, R.id.resultPictures, "field 'resultPictures'", NoScrollGridView.class);
    target.conclusionContent = Utils.findRequiredViewAsType(source, R.id.conclusionContent, "field 'conclusionContent'", EditText.class);
    target.clinicalContent = Utils.findRequiredViewAsType(source, R.id.clinicalContent, "field 'clinicalContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBingLiBaoGaoActivity target = this.target;
    // Clearing target before nulling the fields makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.company = null;
    target.depart = null;
    target.checkDate = null;
    target.reportDate = null;
    target.reportPictures = null;
    target.reportContent = null;
    target.resultPictures = null;
    target.conclusionContent = null;
    target.clinicalContent = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    checkDateClick.setOnClickListener(null);
    checkDateClick = null;
    reportDateClick.setOnClickListener(null);
    reportDateClick = null;
  }
}
