/*
 * Connects MyDingDanActivity's annotated fields to views found under a root view and routes clicks
 * on both order buttons to onViewClicked. The two button views are kept so unbind can detach their
 * listeners. unbind nulls every field and may run only once per binding.
 */
package com.ixtalix.internet.activity.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class MyDingDanActivity_ViewBinding implements Unbinder {
    private MyDingDanActivity target;

    /**
     * Kept only so unbind can remove this button's click listener.
     */
    private View view2131296331;
    private View view2131296332;

    @UiThread
    public MyDingDanActivity_ViewBinding(MyDingDanActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyDingDanActivity_ViewBinding(final MyDingDanActivity target, View source) {
        this.target = target;

        View view;
        // The string names the field in the exception ButterKnife throws when the id is missing or
        // has the wrong type.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
        target.dataListView = Utils.findRequiredViewAsType(source, R.id.dataListView, "field 'dataListView'", AutoListView.class);
        view = Utils.findRequiredView(source, R.id.btnOrder1, "field 'btnOrder1' and method 'onViewClicked'");
        target.btnOrder1 = Utils.castView(view, R.id.btnOrder1, "field 'btnOrder1'", TextView.class);
        view2131296331 = view;
        // DebouncingOnClickListener ignores a click that follows too closely on the previous one,
        // so rapid taps fire onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnOrder2, "field 'btnOrder2' and method 'onViewClicked'");
        target.btnOrder2 = Utils.castView(view, R.id.btnOrder2, "field 'btnOrder2'", TextView.class);
        view2131296332 = view;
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
        MyDingDanActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.dataListView = null;
        target.btnOrder1 = null;
        target.btnOrder2 = null;

        view2131296331.setOnClickListener(null);
        view2131296331 = null;
        view2131296332.setOnClickListener(null);
        view2131296332 = null;
    }
}
