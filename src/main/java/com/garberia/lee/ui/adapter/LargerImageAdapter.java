/*
 * ConvenientBanner page holder for string image sources: createView builds one FIT_CENTER
 * ImageView for a page, and UpdateUI hands that page's string to ImageDisplayUtil to load into it.
 */
package com.garberia.lee.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garberia.lee.common.utils.ImageDisplayUtil;

/**
 * A page of the image viewer: one picture (a file path or a URL) shown whole.
 */
public class LargerImageAdapter implements Holder<String> {

    /**
     * Set by createView and reused by UpdateUI, so createView must run first on the same holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageDisplayUtil.display(context, data, imageView);
    }
}
