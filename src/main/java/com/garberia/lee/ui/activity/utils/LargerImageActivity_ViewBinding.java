/*
 * Looks up the banner view in the activity's view tree and assigns it to the activity's cbImg
 * field, then clears that field on unbind. No click handlers are attached, and a second unbind
 * throws.
 */
package com.garberia.lee.ui.activity.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.garberia.lee.R;

public class LargerImageActivity_ViewBinding implements Unbinder {
    private LargerImageActivity target;

    @UiThread
    public LargerImageActivity_ViewBinding(LargerImageActivity target) {
        // With no root given, the search starts at the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LargerImageActivity_ViewBinding(LargerImageActivity target, View source) {
        this.target = target;

        target.cbImg = Utils.findRequiredViewAsType(source, R.id.cb_img, "field 'cbImg'", ConvenientBanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LargerImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbImg = null;
    }
}
