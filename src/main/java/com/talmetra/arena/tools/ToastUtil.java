/*
 * Shows toasts in two ways. Text toasts reuse one static Toast, so a new message replaces the
 * visible one instead of queueing. Image toasts build a fresh centred Toast on each call. They
 * either add an ImageView to the default toast view or inflate the arena_custom_toast layout.
 */
package com.talmetra.arena.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talmetra.android.lib.R;

public class ToastUtil {
	/**
	 * Created from the context of the first call and then kept, so later calls change only its
	 * text and duration.
	 */
	private static Toast mToast;

	public ToastUtil() {
	}

	public static void showShort(Context context, String str) {
		if (mToast == null) {
			mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(str);
		mToast.show();
	}

	public static void showLong(Context context, String str) {
		if (mToast == null) {
			mToast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		}
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setText(str);
		mToast.show();
	}

	public static void showToastWithImage(Context context, int image) {
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		// Casts the default toast view to LinearLayout. Inserting at index 0 places the image
		// before the empty text.
		LinearLayout toasLayout = (LinearLayout) toast.getView();
		toasLayout.setBackgroundResource(android.R.color.transparent);

		ImageView imageCodeProject = new ImageView(context);
		imageCodeProject.setImageResource(image);
		toasLayout.addView(imageCodeProject, 0);
		toast.show();

	}

	public static void showToastSingleImage(Context context, int imageResourceId) {
		Toast toast = new Toast(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout must contain an ImageView with id imageView1, which receives the
		// given drawable.
		View layout = inflater.inflate(R.layout.arena_custom_toast, null);

		ImageView image = (ImageView) layout.findViewById(R.id.imageView1);
		image.setImageResource(imageResourceId);
		toast.setView(layout);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
