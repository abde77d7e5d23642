/*
 * Banner page holder: createView makes one center-cropped ImageView, and UpdateUI loads the page's
 * picture into it through the xUtils loader.
 */
package com.talmetra.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

import org.xutils.x;

/**
 * A page of the old launcher's banner: the picture at the page's address.
 */
public class ImageHolderView implements Holder<String> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String url) {
		// Uses the view that createView stored, so createView must run first.
		x.image().bind(imageView, url);
	}
}
