/*
 * Finds the picker screen's toolbar, title, share button, image grid, folder switch button and
 * root layout in the activity's view tree and assigns them to the activity's fields. Clicks on the
 * back, share and switch views are sent to its onViewClicked. Those three views are held here so
 * unbind can remove their listeners. unbind clears every assigned field and may run only once.
 */
package com.garberia.lee.ui.activity.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garberia.lee.R;

public class ImagePickersActivity_ViewBinding implements Unbinder {
    private ImagePickersActivity target;

    private View view2131296915;
    private View view2131297803;
    private View view2131297807;

    @UiThread
    public ImagePickersActivity_ViewBinding(ImagePickersActivity target) {
        // The search starts at the window's decor view, so the activity's layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagePickersActivity_ViewBinding(final ImagePickersActivity target, View source) {
        this.target = target;

        View view;
        // If the view is missing, findRequiredView throws with the quoted description, which names
        // both the field and the handler the view was meant for.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131296915 = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable step has run, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
        target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
        view2131297803 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'llToolbar'", RelativeLayout.class);
        target.rvImgs = Utils.findRequiredViewAsType(source, R.id.rv_imgs, "field 'rvImgs'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tv_switch' and method 'onViewClicked'");
        target.tv_switch = Utils.castView(view, R.id.tv_switch, "field 'tv_switch'", TextView.class);
        view2131297807 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rl_root_view = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rl_root_view'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePickersActivity target = this.target;
        // Clearing target first makes any later unbind throw instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.tvShare = null;
        target.llToolbar = null;
        target.rvImgs = null;
        target.tv_switch = null;
        target.rl_root_view = null;

        view2131296915.setOnClickListener(null);
        view2131296915 = null;
        view2131297803.setOnClickListener(null);
        view2131297803 = null;
        view2131297807.setOnClickListener(null);
        view2131297807 = null;
    }
}
