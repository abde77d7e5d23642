/*
 * A word-lookup popup: it shows the selected word, a search button, and a content area that
 * switches between a progress bar and the meaning text. The constructor builds the view through
 * setRootViewId, and the caller then sets the word and the click listener. Either show overload
 * measures the content, picks a screen position beside the anchor (above or below, whichever has
 * more room), clips the height when space is short, and opens the window. showProgress and
 * setMeaingShow toggle the content area while a lookup runs. Dismissal reaches a
 * QuickAction.OnDismissListener only while mDidAction is false, and each show resets it to false.
 */
package com.talmetra.reader.client.widget.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.ArrayList;
import java.util.List;

public class QuickAction extends PopupWindows implements PopupWindow.OnDismissListener {
	private LayoutInflater mInflater;

	private LinearLayout mRootView;
	private OnDismissListener mDismissListener;

	private List<ActionItem> actionItems = new ArrayList<ActionItem>();

	private boolean mDidAction;
	private int mChildPos;
	private int mInsertPos;
	private int mAnimStyle;
	private int mOrientation;
	/**
	 * Popup width, measured on the first show and reused by every later show because it is only
	 * set while still 0.
	 */
	private int rootWidth = 0;

	private LinearLayout contentLayout;
	private ProgressBar searchProgress;
	private TextView wordShow, meaining;

	/**
	 * 查词按钮
	 */
	private Button mSearchButton;

	/**
	 * 当前所查单词
	 */
	private String sText;

	/**
	 * Must be called after setRootViewId. Calling setRootViewId again finds a new button, which
	 * loses this listener.
	 */
	public void setmSearchClick(View.OnClickListener mSearchClick) {
		mSearchButton.setOnClickListener(mSearchClick);
	}

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param orientation
	 *            Layout orientation, can be vartical or horizontal
	 */
	public QuickAction(Context context, int orientation) {
		super(context);

		mOrientation = orientation;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both branches inflate the same layout, so orientation is only stored.
		if (mOrientation == HORIZONTAL) {
			setRootViewId(R.layout.fast_pop_search);
		} else {
			setRootViewId(R.layout.fast_pop_search);
		}

		mAnimStyle = ANIM_AUTO;
		mChildPos = 0;
	}

	/**
	 * Constructor, default vertical layout
	 * 
	 * @param context
	 *            Context
	 */
	public QuickAction(Context context) {
		this(context, VERTICAL);
	}

	/**
	 * Get action item at an index
	 * 
	 * @param index
	 *            Index of item (position from callback)
	 * 
	 * @return Action Item at the position
	 */
	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/**
	 * Set root view.
	 * 
	 * @param id
	 *            Layout resource id
	 */
	public void setRootViewId(int id) {
		// The view is inflated with a null parent, so the root's XML layout params are dropped.
		// The WRAP_CONTENT params set below replace them, and both show methods rely on
		// getLayoutParams() being non-null when they write the height.
		mRootView = (LinearLayout) mInflater.inflate(id, null);
		mSearchButton = (Button) mRootView.findViewById(R.id.searchButton);
		wordShow = (TextView) mRootView.findViewById(R.id.wordText);

		meaining = (TextView) mRootView.findViewById(R.id.meaining);

		contentLayout = (LinearLayout) mRootView.findViewById(R.id.contentLayout);
		searchProgress = (ProgressBar) mRootView
				.findViewById(R.id.searchProgress);
		// The content area stays hidden until showProgress or setMeaingShow reveals it.
		contentLayout.setVisibility(View.GONE);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(mRootView);
	}

	/**
	 * meaning show
	 */
	public void setMeaingShow(String meaing) {
		// Reveals the content area and swaps the progress bar for the meaning text, the reverse of
		// showProgress.
		contentLayout.setVisibility(View.VISIBLE);
		meaining.setVisibility(View.VISIBLE);
		searchProgress.setVisibility(View.GONE);
		meaining.setText(meaing);
	}

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		contentLayout.setVisibility(View.VISIBLE);
		meaining.setVisibility(View.GONE);
		searchProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 赋词
	 * 
	 * @param theWord
	 */
	public void setSearchText(String theWord) {
		// Updates both the label and the stored word; setsText changes only the stored value, so
		// the two can differ.
		wordShow.setText(theWord);
		sText = theWord;
	}

	/**
	 * get current word
	 * 
	 * @return
	 */
	public String getsText() {
		return sText;
	}

	public void setsText(String sText) {
		this.sText = sText;
	}

	/**
	 * Set animation style
	 * 
	 * @param mAnimStyle
	 *            animation style, default is set to ANIM_AUTO
	 */
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or
	 * bottom of anchor view.
	 * 
	 * @param anchor
	 */
	public void show(View anchor, Rect frame) {
		// frame is a rectangle relative to the anchor's screen position, e.g. a word's bounds
		// inside a page view. With the anchor at (100,200) and frame (10,20,60,50), anchorRect
		// becomes (110,220,160,250).
		preShow();

		mDidAction = false;

		int xPos, yPos;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0] + frame.left, location[1] + frame.top,
				location[0] + frame.left + frame.width(), location[1] + frame.top + frame.height());

		// These locals shadow the field: rootWidth here is the anchor rectangle's width, while
		// this.rootWidth is the popup's width.
		int rootWidth = anchorRect.width();
		int rootHeight = anchorRect.height();

		// Restores wrap-content height before measuring, so the natural height rootH is not
		// limited by a clip from a previous show.
		mRootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootH = mRootView.getMeasuredHeight();
		if (this.rootWidth == 0) {
			this.rootWidth = mRootView.getMeasuredWidth();
		}

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		// When the popup would run off the right edge, its right edge is aligned with the anchor's
		// right edge and clamped at 0. Example: screen 720, left 600, location[0] 100, popup 300,
		// anchor 50 gives 1000 > 720, so xPos = 600 - 250 = 350 and the popup ends at 650, the
		// anchor's right. Otherwise a wider anchor centres the popup and a narrower one
		// left-aligns it.
		if ((anchorRect.left + location[0] + this.rootWidth) > screenWidth) {
			xPos = anchorRect.left - (this.rootWidth - rootWidth);
			if (xPos < 0)
				xPos = 0;
		} else {
			if (rootWidth > this.rootWidth)
				xPos = anchorRect.centerX() - this.rootWidth / 2;
			else
				xPos = anchorRect.left;
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		// The popup goes on whichever side has more room; a tie goes below.
		boolean onTop = (dyTop > dyBottom) ? true : false;

		if (onTop) {
			// When the popup is too tall for the space above, it is pinned 15 px from the top and
			// its height is cut to dyTop minus the anchor height. Example: dyTop 300 with anchor
			// height 30 gives 270.
			if (rootH > dyTop) {
				yPos = 15;
				mRootView.getLayoutParams().height = dyTop - rootHeight;
			} else {
				yPos = anchorRect.top - rootH;
			}
		} else {
			yPos = anchorRect.bottom;

			if (rootH > dyBottom) {
				// Below the anchor the height is clipped to the space left under it; these height
				// changes are reset to wrap content at the start of the next show.
				mRootView.getLayoutParams().height = dyBottom;
			}
		}

		// With NO_GRAVITY, xPos and yPos are the screen coordinates of the popup's top-left
		// corner.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or
	 * bottom of anchor view.
	 * 
	 */
	public void show(View anchor) {
		// Same placement as show(View, Rect), but the anchor's own bounds serve as the target
		// rectangle.
		preShow();
		mDidAction = false;
		
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		int xPos, yPos;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootHeight = mRootView.getMeasuredHeight();
		if (this.rootWidth == 0) {
			this.rootWidth = mRootView.getMeasuredWidth();
		}

		if ((anchorRect.left + this.rootWidth) > screenWidth) {
			xPos = anchorRect.left - (this.rootWidth - anchor.getWidth());
			if (xPos < 0)
				xPos = 0;
		} else {
			if (anchor.getWidth() > this.rootWidth)
				xPos = anchorRect.centerX() - this.rootWidth / 2;
			else
				xPos = anchorRect.left;
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		boolean onTop = (dyTop > dyBottom) ? true : false;

		if (onTop) {
			if (rootHeight > dyTop) {
				yPos = 15;
				mRootView.getLayoutParams().height = dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			if (rootHeight > dyBottom) {
				mRootView.getLayoutParams().height = dyBottom;
			}
		}

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(QuickAction.OnDismissListener listener) {
		// This call resolves to the overload taking a PopupWindow.OnDismissListener, not to this
		// method again, because this class implements that interface. It routes the window's
		// dismiss through onDismiss below.
		setOnDismissListener(this);

		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		// The caller's listener fires only when one is set and mDidAction is still false.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	/**
	 * Listener for item click
	 * 
	 */
	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickAction source, int pos,
				int actionId);
	}

	/**
	 * Listener for window dismiss
	 * 
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}
