/*
 * Binds the views of a user-info layout into a UserInfoFragment's fields with ButterKnife. It also
 * routes clicks on eleven of those views to the fragment's single onViewClicked handler. The
 * constructor does all lookups and listener wiring at once, and fails at the first required view
 * that is absent or of the wrong type. unbind is the counterpart: it nulls the fragment's fields,
 * detaches every listener it set, and may be called only once per binding.
 */
package com.ixtalix.internet.fragment;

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

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, so a null here marks the binding as already
   * cleared.
   */
  private UserInfoFragment target;

  /**
   * Each view{number} field keeps one clickable view so unbind can detach its listener later;
   * views without a listener are not kept here.
   */
  private View view2131296538;

  private View view2131297107;

  private View view2131296456;

  private View view2131297147;

  private View view2131296317;

  private View view2131297135;

  private View view2131297149;

  private View view2131296883;

  private View view2131296536;

  private View view2131296722;

  private View view2131296828;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message raised when the id is not found under
    // source or the view has the wrong class.
    view = Utils.findRequiredView(source, R.id.headIcon, "field 'headIcon' and method 'onViewClicked'");
    target.headIcon = Utils.castView(view, R.id.headIcon, "field 'headIcon'", ImageView.class);
    view2131296538 = view;
    // Every listener captures target and forwards to the same onViewClicked, so the fragment must
    // tell the views apart by v's id. DebouncingOnClickListener filters rapid repeat clicks before
    // doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Lookup and cast in one call; no listener is attached, so no view field is stored for
    // userName, userPhone or unLogin.
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.userPhone, "field 'userPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.userInfo, "field 'userInfo' and method 'onViewClicked'");
    target.userInfo = Utils.castView(view, R.id.userInfo, "field 'userInfo'", LinearLayout.class);
    view2131297107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dianZiBingLi, "field 'dianZiBingLi' and method 'onViewClicked'");
    target.dianZiBingLi = Utils.castView(view, R.id.dianZiBingLi, "field 'dianZiBingLi'", LinearLayout.class);
    view2131296456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yiXueYingXiang, "field 'yiXueYingXiang' and method 'onViewClicked'");
    target.yiXueYingXiang = Utils.castView(view, R.id.yiXueYingXiang, "field 'yiXueYingXiang'", LinearLayout.class);
    view2131297147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bingLiBaoGao, "field 'bingLiBaoGao' and method 'onViewClicked'");
    target.bingLiBaoGao = Utils.castView(view, R.id.bingLiBaoGao, "field 'bingLiBaoGao'", LinearLayout.class);
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.woDeDingDan, "field 'woDeDingDan' and method 'onViewClicked'");
    target.woDeDingDan = Utils.castView(view, R.id.woDeDingDan, "field 'woDeDingDan'", LinearLayout.class);
    view2131297135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhangHaoAnQuan, "field 'zhangHaoAnQuan' and method 'onViewClicked'");
    target.zhangHaoAnQuan = Utils.castView(view, R.id.zhangHaoAnQuan, "field 'zhangHaoAnQuan'", LinearLayout.class);
    view2131297149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sheZhi, "field 'sheZhi' and method 'onViewClicked'");
    target.sheZhi = Utils.castView(view, R.id.sheZhi, "field 'sheZhi'", LinearLayout.class);
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guanYuWoMen, "field 'guanYuWoMen' and method 'onViewClicked'");
    target.guanYuWoMen = Utils.castView(view, R.id.guanYuWoMen, "field 'guanYuWoMen'", LinearLayout.class);
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    view2131296722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onViewClicked'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", TextView.class);
    view2131296828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.unLogin = Utils.findRequiredViewAsType(source, R.id.unLogin, "field 'unLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before the null check, so the fields below can still be cleared
    // after this.target is set to null.
    UserInfoFragment target = this.target;
    // A second unbind call fails here instead of dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all fourteen view references so the fragment does not keep its old layout alive after
    // unbind.
    target.headIcon = null;
    target.userName = null;
    target.userPhone = null;
    target.userInfo = null;
    target.dianZiBingLi = null;
    target.yiXueYingXiang = null;
    target.bingLiBaoGao = null;
    target.woDeDingDan = null;
    target.zhangHaoAnQuan = null;
    target.sheZhi = null;
    target.guanYuWoMen = null;
    target.login = null;
    target.register = null;
    target.unLogin = null;

    // Removing each listener drops the anonymous class's captured reference to target; nulling the
    // field afterwards makes a later call on it impossible.
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131297107.setOnClickListener(null);
    view2131297107 = null;
    view2131296456.setOnClickListener(null);
    view2131296456 = null;
    view2131297147.setOnClickListener(null);
    view2131297147 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131297135.setOnClickListener(null);
    view2131297135 = null;
    view2131297149.setOnClickListener(null);
    view2131297149 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296722.setOnClickListener(null);
    view2131296722 = null;
    view2131296828.setOnClickListener(null);
    view2131296828 = null;
  }
}
