/*
 * Builds a fragment that shows one image. getInstance stores the url in the arguments, and
 * onCreateView makes a plain ImageView and has xUtils load that url into it asynchronously.
 */
package com.talmetra.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmetra.android.lib.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * One page of ImageActivity: the image at a url, fitted to the page.
 */
public class ImagePreviewFragment extends Fragment {
	private static final String URL = "url";

	public static Fragment getInstance(String url) {
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		// The url is kept in the arguments, not a field, so it survives when the system recreates
		// the fragment.
		Bundle args = new Bundle();
		args.putString(URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The book_default drawable fills the view both while loading and when the url cannot be
		// loaded.
		ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.book_default)
				.setFailureDrawableId(R.drawable.book_default).build();
		x.image().bind(image, getArguments().getString(URL), options);
		return image;
	}
}
