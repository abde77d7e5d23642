/*
 * Looks up the welcome screen's banner and its two text views in the activity's view tree and
 * stores them on the activity's fields. Clicks on both text views go to the activity's one
 * onViewClicked handler. The clickable views are kept here so unbind can detach their listeners.
 * After unbind the activity's fields are null again, and unbind may run only once.
 */
package com.garberia.lee.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.garberia.lee.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    private View view2131297734;
    private View view2131297732;

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // With no root given, the search covers the whole window through its decor view, so the
        // activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ConvenientBanner.class);
        view = Utils.findRequiredView(source, R.id.tvToMain, "field 'tvToMain' and method 'onViewClicked'");
        target.tvToMain = Utils.castView(view, R.id.tvToMain, "field 'tvToMain'", TextView.class);
        // Kept so unbind can clear this listener later. Both listeners pass the clicked view to
        // the same handler.
        view2131297734 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvContinue, "field 'tvContinue' and method 'onViewClicked'");
        target.tvContinue = Utils.castView(view, R.id.tvContinue, "field 'tvContinue'", TextView.class);
        view2131297732 = view;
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
        WelcomeActivity target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.tvToMain = null;
        target.tvContinue = null;

        view2131297734.setOnClickListener(null);
        view2131297734 = null;
        view2131297732.setOnClickListener(null);
        view2131297732 = null;
    }
}
