/*
 * Connects DetailOrderEndActivity's view fields and its click handler to views found under a root
 * view, and removes those connections again. The constructor finds the six doctor and summary text
 * or image views by type. It also finds the four clickable rows, keeps them in private fields and
 * gives each a debounced listener forwarding to onViewClicked(View). unbind nulls every field,
 * detaches the listeners and rejects a repeated call, so it must run at most once per instance.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.TopBar;

public class DetailOrderEndActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is cleared by unbind, which checks it to catch a
   * second call.
   */
  private DetailOrderEndActivity target;

  /**
   * These four fields keep the rows for unbind: 2131296457 holds dianping, 2131296617 holds jilu,
   * 2131296458 holds dianzibingli and 2131296505 holds fangan.
   */
  private View view2131296457;

  private View view2131296617;

  private View view2131296458;

  private View view2131296505;

  @UiThread
  public DetailOrderEndActivity_ViewBinding(DetailOrderEndActivity target) {
    // The decor view is the search root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailOrderEndActivity_ViewBinding(final DetailOrderEndActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvDepart = Utils.findRequiredViewAsType(source, R.id.tv_depart, "field 'tvDepart'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    // Each row's lookup message names both the field and the method, so a missing id reports both
    // in the thrown error.
    view = Utils.findRequiredView(source, R.id.dianping, "field 'dianping' and method 'onViewClicked'");
    target.dianping = Utils.castView(view, R.id.dianping, "field 'dianping'", LinearLayout.class);
    view2131296457 = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jilu, "field 'jilu' and method 'onViewClicked'");
    target.jilu = Utils.castView(view, R.id.jilu, "field 'jilu'", LinearLayout.class);
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dianzibingli, "field 'dianzibingli' and method 'onViewClicked'");
    target.dianzibingli = Utils.castView(view, R.id.dianzibingli, "field 'dianzibingli'", LinearLayout.class);
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fangan, "field 'fangan' and method 'onViewClicked'");
    target.fangan = Utils.castView(view, R.id.fangan, "field 'fangan'", LinearLayout.class);
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The order summary views have no listeners; they are only looked up and cast.
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailOrderEndActivity target = this.target;
    // Throws when bindings were already cleared, so a duplicate unbind surfaces instead of being
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.ivThumb = null;
    target.tvName = null;
    target.tvLevel = null;
    target.tvDepart = null;
    target.tvHospital = null;
    target.dianping = null;
    target.jilu = null;
    target.dianzibingli = null;
    target.fangan = null;
    target.price = null;
    target.name = null;
    target.type = null;
    target.status = null;
    target.time1 = null;
    target.time2 = null;

    // Each row's listener is detached before its reference is dropped, so the views no longer hold
    // the activity through the listeners.
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
  }
}
