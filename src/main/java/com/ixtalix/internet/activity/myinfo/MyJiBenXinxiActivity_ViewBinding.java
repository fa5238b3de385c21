/*
 * Connects the views of MyJiBenXinxiActivity's layout to that activity's fields, and sends clicks
 * on its twelve row containers to onViewClicked. The constructor runs once on the UI thread. For
 * each row it first stores the value view in the activity, then looks up the row's LinearLayout,
 * keeps a private reference to it and attaches a debouncing click listener. unbind reverses all of
 * this in one call, clearing the activity fields and removing the listeners, after which the
 * binding cannot be used again.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.TopBar;

/**
 * Holds the bound activity plus one View per clickable row, so that unbind can later detach
 * exactly the listeners this constructor attached.
 */
public class MyJiBenXinxiActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind; a null value marks the binding as
   * already cleared.
   */
  private MyJiBenXinxiActivity target;

  /**
   * Kept apart from target.lltouxiang because unbind nulls the activity field before it removes
   * this listener, and the same holds for every field below.
   */
  private View lltouxiangView;
  private View llxingmingView;
  private View llxingbieView;
  private View llmingzuView;
  private View llchushengdiView;
  private View llnianlingView;
  private View llshenfenzhengView;
  private View lljuzhudiView;
  private View llshengaoView;
  private View llxuexingView;
  private View lltizhongView;
  private View llfuseView;

  @UiThread
  public MyJiBenXinxiActivity_ViewBinding(MyJiBenXinxiActivity target) {
    // Uses the activity's decor view as the search root, so every id bound below must exist
    // somewhere in the window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyJiBenXinxiActivity_ViewBinding(final MyJiBenXinxiActivity target, View source) {
    this.target = target;

    // Reused for each clickable container; its value is copied into the matching saved field
    // before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent or
    // the view is of another class. A layout change that drops or retypes a view therefore fails
    // here rather than as a later null.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
    target.touxiang = Utils.findRequiredViewAsType(source, R.id.touxiang, "field 'touxiang'", ImageView.class);
    // Lookup and cast are split for the row containers because the untyped View is needed both for
    // the click listener and for the saved reference.
    view = Utils.findRequiredView(source, R.id.lltouxiang, "field 'lltouxiang' and method 'onViewClicked'");
    target.lltouxiang = Utils.castView(view, R.id.lltouxiang, "field 'lltouxiang'", LinearLayout.class);
    lltouxiangView = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread
    // has processed the current one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All rows share one handler, and p0 is the clicked container itself, so the activity can
        // only tell the rows apart by p0's id.
        target.onViewClicked(p0);
      }
    });
    // xingming is bound as an EditText while xingbie below is a TextView; the field types declared
    // in the activity must accept these classes or binding throws.
    target.xingming = Utils.findRequiredViewAsType(source, R.id.xingming, "field 'xingming'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llxingming, "field 'llxingming' and method 'onViewClicked'");
    target.llxingming = Utils.castView(view, R.id.llxingming, "field 'llxingming'", LinearLayout.class);
    llxingmingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.xingbie = Utils.findRequiredViewAsType(source, R.id.xingbie, "field 'xingbie'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llxingbie, "field 'llxingbie' and method 'onViewClicked'");
    target.llxingbie = Utils.castView(view, R.id.llxingbie, "field 'llxingbie'", LinearLayout.class);
    llxingbieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mingzu = Utils.findRequiredViewAsType(source, R.id.mingzu, "field 'mingzu'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llmingzu, "field 'llmingzu' and method 'onViewClicked'");
    target.llmingzu = Utils.castView(view, R.id.llmingzu, "field 'llmingzu'", LinearLayout.class);
    llmingzuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chushengdi = Utils.findRequiredViewAsType(source, R.id.chushengdi, "field 'chushengdi'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llchushengdi, "field 'llchushengdi' and method 'onViewClicked'");
    target.llchushengdi = Utils.castView(view, R.id.llchushengdi, "field 'llchushengdi'", LinearLayout.class);
    llchushengdiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // nianling and xingbie are the only TextView values among the rows; every other row value is
    // an EditText.
    target.nianling = Utils.findRequiredViewAsType(source, R.id.nianling, "field 'nianling'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llnianling, "field 'llnianling' and method 'onViewClicked'");
    target.llnianling = Utils.castView(view, R.id.llnianling, "field 'llnianling'", LinearLayout.class);
    llnianlingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shenfenzheng = Utils.findRequiredViewAsType(source, R.id.shenfenzheng, "field 'shenfenzheng'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llshenfenzheng, "field 'llshenfenzheng' and method 'onViewClicked'");
    target.llshenfenzheng = Utils.castView(view, R.id.llshenfenzheng, "field 'llshenfenzheng'", LinearLayout.class);
    llshenfenzhengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.juzhudi = Utils.findRequiredViewAsType(source, R.id.juzhudi, "field 'juzhudi'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lljuzhudi, "field 'lljuzhudi' and method 'onViewClicked'");
    target.lljuzhudi = Utils.castView(view, R.id.lljuzhudi, "field 'lljuzhudi'", LinearLayout.class);
    lljuzhudiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shengao = Utils.findRequiredViewAsType(source, R.id.shengao, "field 'shengao'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llshengao, "field 'llshengao' and method 'onViewClicked'");
    target.llshengao = Utils.castView(view, R.id.llshengao, "field 'llshengao'", LinearLayout.class);
    llshengaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.xuexing = Utils.findRequiredViewAsType(source, R.id.xuexing, "field 'xuexing'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llxuexing, "field 'llxuexing' and method 'onViewClicked'");
    target.llxuexing = Utils.castView(view, R.id.llxuexing, "field 'llxuexing'", LinearLayout.class);
    llxuexingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tizhong = Utils.findRequiredViewAsType(source, R.id.tizhong, "field 'tizhong'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lltizhong, "field 'lltizhong' and method 'onViewClicked'");
    target.lltizhong = Utils.castView(view, R.id.lltizhong, "field 'lltizhong'", LinearLayout.class);
    lltizhongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last row; once its listener is set, all twenty-five activity fields assigned by this
    // constructor are non-null.
    target.fuse = Utils.findRequiredViewAsType(source, R.id.fuse, "field 'fuse'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llfuse, "field 'llfuse' and method 'onViewClicked'");
    target.llfuse = Utils.castView(view, R.id.llfuse, "field 'llfuse'", LinearLayout.class);
    llfuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyJiBenXinxiActivity target = this.target;
    // A second call throws IllegalStateException instead of passing silently, because the first
    // call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so from this point the binding holds no reference to the
    // activity.
    this.target = null;

    // Nulls every activity field set in the constructor so the activity stops referencing the old
    // view tree; activity code that reads these fields afterwards gets null.
    target.titlebar = null;
    target.touxiang = null;
    target.lltouxiang = null;
    target.xingming = null;
    target.llxingming = null;
    target.xingbie = null;
    target.llxingbie = null;
    target.mingzu = null;
    target.llmingzu = null;
    target.chushengdi = null;
    target.llchushengdi = null;
    target.nianling = null;
    target.llnianling = null;
    target.shenfenzheng = null;
    target.llshenfenzheng = null;
    target.juzhudi = null;
    target.lljuzhudi = null;
    target.shengao = null;
    target.llshengao = null;
    target.xuexing = null;
    target.llxuexing = null;
    target.tizhong = null;
    target.lltizhong = null;
    target.fuse = null;
    target.llfuse = null;

    // Removing each listener drops the anonymous class's captured reference to the activity from
    // the container view; the saved reference is dropped after that.
    lltouxiangView.setOnClickListener(null);
    lltouxiangView = null;
    llxingmingView.setOnClickListener(null);
    llxingmingView = null;
    llxingbieView.setOnClickListener(null);
    llxingbieView = null;
    llmingzuView.setOnClickListener(null);
    llmingzuView = null;
    llchushengdiView.setOnClickListener(null);
    llchushengdiView = null;
    llnianlingView.setOnClickListener(null);
    llnianlingView = null;
    llshenfenzhengView.setOnClickListener(null);
    llshenfenzhengView = null;
    lljuzhudiView.setOnClickListener(null);
    lljuzhudiView = null;
    llshengaoView.setOnClickListener(null);
    llshengaoView = null;
    llxuexingView.setOnClickListener(null);
    llxuexingView = null;
    lltizhongView.setOnClickListener(null);
    lltizhongView = null;
    llfuseView.setOnClickListener(null);
    llfuseView = null;
  }
}
