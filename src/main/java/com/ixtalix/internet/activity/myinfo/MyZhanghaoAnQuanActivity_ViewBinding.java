/*
 * Links the account screen's titlebar, phoneNumber, phone and password fields to their layout
 * views. It also sends taps on the phone and password rows to onViewClicked through
 * DebouncingOnClickListener, which filters rapid repeat taps. The click targets are kept in fields
 * so unbind can detach their listeners as well as null the activity's fields.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.TopBar;

public class MyZhanghaoAnQuanActivity_ViewBinding implements Unbinder {
  private MyZhanghaoAnQuanActivity target;

  /**
   * Phone row view, kept so unbind can remove its click listener.
   */
  private View view2131296784;

  /**
   * Password row view, kept for the same reason.
   */
  private View view2131296780;

  @UiThread
  public MyZhanghaoAnQuanActivity_ViewBinding(MyZhanghaoAnQuanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyZhanghaoAnQuanActivity_ViewBinding(final MyZhanghaoAnQuanActivity target,
      View source) {
    this.target = target;

    // Reused for both clickable rows: each is looked up, cast into its field and given a listener.
    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    // The single lookup serves both the field and the click handler. A failure message names both
    // of them.
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onViewClicked'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", LinearLayout.class);
    view2131296784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the tapped view so onViewClicked can switch on its id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'onViewClicked'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", LinearLayout.class);
    view2131296780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyZhanghaoAnQuanActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.phoneNumber = null;
    target.phone = null;
    target.password = null;

    // Removing each listener drops the reference it holds to the activity through target.
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
  }
}
