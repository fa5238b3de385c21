/*
 * Binds the five TextViews of WoDeDingDanAdaper.ViewHolder to views in an inflated row, and later
 * releases them. ButterKnife.bind, called from the ViewHolder constructor, finds this class by
 * name and runs its constructor. unbind clears the same fields.
 */
package com.ixtalix.internet.activity.myinfo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;

public class WoDeDingDanAdaper$ViewHolder_ViewBinding implements Unbinder {
  private WoDeDingDanAdaper.ViewHolder target;

  @UiThread
  public WoDeDingDanAdaper$ViewHolder_ViewBinding(WoDeDingDanAdaper.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not a TextView, and the
    // message names the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.checkTime = Utils.findRequiredViewAsType(source, R.id.check_time, "field 'checkTime'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WoDeDingDanAdaper.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.money = null;
    target.status = null;
    target.checkTime = null;
    target.orderTime = null;
  }
}
