/*
 * Connects DetailOrderActivity's view fields and click handlers to views found under a root view,
 * and removes those connections again. The constructor looks up each required view by id and casts
 * it to its field's type. It keeps the four clickable views in private fields and gives each one a
 * debounced listener that forwards to the activity. unbind nulls the activity's fields, detaches
 * those listeners and refuses a second call. Construction must happen on the UI thread after the
 * layout has been set.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.TopBar;

public class DetailOrderActivity_ViewBinding implements Unbinder {
  /**
   * This reference is non-null from construction until unbind, and unbind uses null to detect a
   * repeated call.
   */
  private DetailOrderActivity target;

  /**
   * These four fields hold the clickable views so unbind can detach their listeners: 2131296964
   * holds toDetail, 2131296966 holds toPay, 2131296388 holds cancelPay and 2131296663 holds llPay.
   */
  private View view2131296964;

  private View view2131296966;

  private View view2131296388;

  private View view2131296663;

  @UiThread
  public DetailOrderActivity_ViewBinding(DetailOrderActivity target) {
    // The one-argument form searches from the window's decor view, so setContentView must already
    // have run or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailOrderActivity_ViewBinding(final DetailOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // quoted description names the field in that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.statusImg = Utils.findRequiredViewAsType(source, R.id.status_img, "field 'statusImg'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toPay, "field 'toPay' and method 'onViewClicked'");
    target.toPay = Utils.castView(view, R.id.toPay, "field 'toPay'", Button.class);
    view2131296966 = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a double tap does not open two screens or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancelPay, "field 'cancelPay' and method 'onViewClicked'");
    target.cancelPay = Utils.castView(view, R.id.cancelPay, "field 'cancelPay'", Button.class);
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPay, "field 'llPay' and method 'onViewClicked'");
    target.llPay = Utils.castView(view, R.id.llPay, "field 'llPay'", LinearLayout.class);
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toDetail, "field 'toDetail', method 'onViewClicked', and method 'onViewClicked'");
    target.toDetail = Utils.castView(view, R.id.toDetail, "field 'toDetail'", Button.class);
    view2131296964 = view;
    // toDetail runs both handlers in order: the View-taking one first, then the no-argument one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onViewClicked();
      }
    });
    target.llGroup = Utils.findRequiredViewAsType(source, R.id.llGroup, "field 'llGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailOrderActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.statusImg = null;
    target.statusText = null;
    target.tips = null;
    target.toPay = null;
    target.price = null;
    target.name = null;
    target.type = null;
    target.status = null;
    target.time1 = null;
    target.time2 = null;
    target.cancelPay = null;
    target.llPay = null;
    target.toDetail = null;
    target.llGroup = null;

    // Detaching the listeners stops the views from keeping the activity alive through the
    // anonymous listener classes.
    view2131296966.setOnClickListener(null);
    view2131296966 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296964.setOnClickListener(null);
    view2131296964 = null;
  }
}
