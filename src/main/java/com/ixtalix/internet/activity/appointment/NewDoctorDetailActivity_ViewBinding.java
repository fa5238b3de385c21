/*
 * Wires the doctor detail screen's views to its fields and routes its three clickable views to
 * onViewClicked. The constructor looks up every view in the source view and assigns it to the
 * target's field. It also keeps each clickable view so that unbind can later drop both the field
 * references and the click listeners. unbind may run once per binding; a second call throws.
 */
package com.ixtalix.internet.activity.appointment;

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
import com.ixtalix.internet.common.FlexibleRatingBar;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class NewDoctorDetailActivity_ViewBinding implements Unbinder {
  /**
   * Screen being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private NewDoctorDetailActivity target;

  /**
   * Clickable views are held here, separately from the target's fields, so their listeners can
   * still be removed after those fields are cleared.
   */
  private View btnServiceView;

  private View btnRegisterView;

  private View moreScoreView;

  @UiThread
  public NewDoctorDetailActivity_ViewBinding(NewDoctorDetailActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewDoctorDetailActivity_ViewBinding(final NewDoctorDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the layout lacks the id or the view has
    // another type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDepart = Utils.findRequiredViewAsType(source, R.id.tv_depart, "field 'tvDepart'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    target.tvSkilled = Utils.findRequiredViewAsType(source, R.id.tv_skilled, "field 'tvSkilled'", TextView.class);
    target.totalEvaluation = Utils.findRequiredViewAsType(source, R.id.totalEvaluation, "field 'totalEvaluation'", TextView.class);
    target.average = Utils.findRequiredViewAsType(source, R.id.average, "field 'average'", TextView.class);
    target.scoreStar = Utils.findRequiredViewAsType(source, R.id.score_star, "field 'scoreStar'", FlexibleRatingBar.class);
    target.scoreList = Utils.findRequiredViewAsType(source, R.id.scoreList, "field 'scoreList'", NoScrollListView.class);
    // Clickable views are found first as plain views so the same reference can be kept, cast to
    // the field's type and given a listener.
    view = Utils.findRequiredView(source, R.id.btnService, "field 'btnService' and method 'onViewClicked'");
    target.btnService = Utils.castView(view, R.id.btnService, "field 'btnService'", LinearLayout.class);
    btnServiceView = view;
    // The debouncing listener forwards clicks to onViewClicked, which picks the action from the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tvFee, "field 'tvFee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreScore, "field 'moreScore' and method 'onViewClicked'");
    target.moreScore = Utils.castView(view, R.id.moreScore, "field 'moreScore'", TextView.class);
    moreScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDoctorDetailActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so unbind cannot run twice even if a later step
    // fails.
    this.target = null;

    target.titlebar = null;
    target.ivThumb = null;
    target.tvName = null;
    target.tvDepart = null;
    target.tvLevel = null;
    target.tvHospital = null;
    target.tvIntro = null;
    target.tvSkilled = null;
    target.totalEvaluation = null;
    target.average = null;
    target.scoreStar = null;
    target.scoreList = null;
    target.btnService = null;
    target.tvFee = null;
    target.btnRegister = null;
    target.moreScore = null;
    target.tvRemark = null;

    // The listeners are removed last, using the stored references, because the target's fields are
    // already null at this point.
    btnServiceView.setOnClickListener(null);
    btnServiceView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    moreScoreView.setOnClickListener(null);
    moreScoreView = null;
  }
}
