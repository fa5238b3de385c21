/*
 * Binds DetailYiXueYingXiangActivity's annotated view fields by looking each id up in a root view,
 * and unbind sets them back to null. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches any given view. Each lookup uses findRequiredViewAsType,
 * which fails when the id is absent or the view has another type. The quoted field name goes into
 * that error message.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.BannerLayout;
import com.ixtalix.internet.commontools.ui.TopBar;

public class DetailYiXueYingXiangActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private DetailYiXueYingXiangActivity target;

  @UiThread
  public DetailYiXueYingXiangActivity_ViewBinding(DetailYiXueYingXiangActivity target) {
    // The decor view is the root of the whole window, so any id in the set content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailYiXueYingXiangActivity_ViewBinding(DetailYiXueYingXiangActivity target,
      View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.picturesBanner = Utils.findRequiredViewAsType(source, R.id.picturesBanner, "field 'picturesBanner'", BannerLayout.class);
    target.bannerBottom = Utils.findRequiredViewAsType(source, R.id.bannerBottom, "field 'bannerBottom'", LinearLayout.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.depart = Utils.findRequiredViewAsType(source, R.id.depart, "field 'depart'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.imaging = Utils.findRequiredViewAsType(source, R.id.imaging, "field 'imaging'", TextView.class);
    target.conclusion = Utils.findRequiredViewAsType(source, R.id.conclusion, "field 'conclusion'", TextView.class);
    target.clinical = Utils.findRequiredViewAsType(source, R.id.clinical, "field 'clinical'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DetailYiXueYingXiangActivity target = this.target;
    // A second unbind throws instead of silently clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a later unbind sees null and fails
    // at the check above.
    this.target = null;

    target.titlebar = null;
    target.picturesBanner = null;
    target.bannerBottom = null;
    target.position = null;
    target.depart = null;
    target.type = null;
    target.date = null;
    target.imaging = null;
    target.conclusion = null;
    target.clinical = null;
  }
}
