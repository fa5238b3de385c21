/*
 * Connects AddPingJiaActivity's view fields to the views in its layout and sends clicks on the
 * submit button to the activity's onViewClicked method. The constructor looks up and assigns each
 * field. unbind undoes this by nulling the fields and detaching the click listener, and it may run
 * only once per binding.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.common.FlexibleRatingBar;
import com.ixtalix.internet.commontools.ui.TopBar;

public class AddPingJiaActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private AddPingJiaActivity target;

  /**
   * Holds the submit button so unbind can remove its click listener after the activity's field has
   * been cleared.
   */
  private View view2131296919;

  @UiThread
  public AddPingJiaActivity_ViewBinding(AddPingJiaActivity target) {
    // Uses the window's decor view as the lookup root, so every bound id must be present somewhere
    // in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPingJiaActivity_ViewBinding(final AddPingJiaActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.tvDepart = Utils.findRequiredViewAsType(source, R.id.tv_depart, "field 'tvDepart'", TextView.class);
        target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
        target.scoreStar = Utils.findRequiredViewAsType(source, R.id.score_star, "field 'scoreStar'", FlexibleRatingBar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submitData, "field 'submitData' and method 'onViewClicked'");
    target.submitData = Utils.castView(view, R.id.submitData, "field 'submitData'", Button.class);
    view2131296919 = view;
    // The debouncing listener drops clicks that arrive in quick succession, which keeps a double
    // tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPingJiaActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
        target.ivThumb = null;
        target.tvName = null;
        target.tvLevel = null;
        target.tvDepart = null;
        target.tvHospital = null;
        target.scoreStar = null;
        target.content = null;
    target.submitData = null;

    view2131296919.setOnClickListener(null);
    view2131296919 = null;
  }
}
