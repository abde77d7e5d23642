/*
 * Subclasses call setContentView first and preShow before showing, because preShow installs
 * whatever root view was set.
 */
package com.talmetra.reader.client.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the reader's popups: a touchable, outside-dismissable PopupWindow around one content
 * view.
 */
public class PopupWindows {
	protected PopupWindow mWindow;
	private View mRootView;
	protected WindowManager mWindowManager;

	public PopupWindows(Context context) {
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	protected void preShow() {
		// A transparent background is set so that the PopupWindow takes outside touches and closes
		// on them.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		// Focusable lets the popup take keys, such as back, while it is open.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		// Sets the content again from mRootView, which stays null if setContentView was never
		// called.
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}
}
