/*
 * Runs the exercise page: it asks the server for the current unit's exercises, shows one
 * multiple-choice question at a time, scores each tap and ends with a summary. loadExcise sends
 * the request, and the handler stores the list, resets the counters and shows question 0. Each tap
 * goes to onClick, which marks the answer, adds a star and, 500 ms later, calls showNextExcise.
 * That method either builds the next question or shows the end screen. The fields mExcises,
 * currentExcise, exciseCount and rightCount are shared by all of these steps and change only on
 * the UI thread.
 */
package com.talmetra.reader.client.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.android.lib.R;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.reader.client.FastReaderMainActivity;
import com.talmetra.reader.client.controller.ReaderController;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.ExciseModel;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.tools.AnimationController;

import java.util.List;

import org.apache.http.Header;

/**
 * Page 2 of the fast reader: the exercises of the unit being read, one multiple-choice question
 * at a time, a red or dark star per answer and the count of right answers at the end. Options
 * carry their 1-based number as view id, compared with the model's answer.
 */
public class ExciseFragment extends Fragment implements View.OnClickListener {
	private FastReaderMainActivity mainActivity;
	private View mRoowView;
	private LayoutInflater mLayoutInflater;
	private LinearLayout exciseAnimationLayout, itemContainer, endLayout, showCurrent;
	private TextView questionTitle, endText;
	private ImageView endImage;
	/**
	 * Full cover over the question. It is made visible after each answer so that no second option
	 * can be tapped before the next question is built.
	 */
	private View conver;
	/**
	 * Option view whose id equals the model's answer. doExcise sets it and onClick reads it to
	 * shake that option and name its letter.
	 */
	private View rignthItem;
	private List<ExciseModel> mExcises;
	private ExciseModel mExciseModel;
	/**
	 * Number of loaded exercises, 0 until a load succeeds; setTitle shows the plain title while it
	 * is 0.
	 */
	private int exciseCount = 0;
	/**
	 * 0-based index of the question on screen; after the last answer it equals exciseCount.
	 */
	private int currentExcise = 0;
	private int rightCount = 0;
	private AnimationController animationController = new AnimationController();
	/**
	 * Option badges indexed by the option's position, 0 to 3, matching the four items a model can
	 * carry; aText gives the same positions as letters.
	 */
	private int[] answerICon = { R.drawable.fast_reader_arena_radio_button_a,
			R.drawable.fast_reader_radio_button_b, R.drawable.fast_reader_radio_button_c,
			R.drawable.fast_reader_radio_button_d };
	private String[] aText = { "A", "B", "C", "D" };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (FastReaderMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		// The root view is inflated only once and then kept, so the question, the stars and the
		// counters survive when the fragment's view is created again.
		if (mRoowView == null) {
			mRoowView = inflater.inflate(R.layout.fast_excise_layout, container, false);
			exciseAnimationLayout = (LinearLayout) mRoowView.findViewById(R.id.exciseAnimationLayout);
			questionTitle = (TextView) mRoowView.findViewById(R.id.questionTitle);
			endText = (TextView) mRoowView.findViewById(R.id.endText);
			endImage = (ImageView) mRoowView.findViewById(R.id.endImage);
			endLayout = (LinearLayout) mRoowView.findViewById(R.id.endLayout);
			showCurrent = (LinearLayout) mRoowView.findViewById(R.id.showCurrent);
			itemContainer = (LinearLayout) mRoowView.findViewById(R.id.itemContainer);
			conver = mRoowView.findViewById(R.id.conver);
			// the cover takes every touch while an answer is shown
			conver.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
		}
		// A kept view may still hang on its old container, and a view can have only one parent, so
		// it is detached before it is returned.
		ViewGroup parent = (ViewGroup) mRoowView.getParent();
		if (parent != null) {
			parent.removeView(mRoowView);
		}
		return mRoowView;
	}

	/**
	 * Loads the exercises of the unit being read and starts with the first one.
	 */
	public void loadExcise() {
		SpeedBookUnit unit = mainActivity.getmSpeedBookUnit();
		// Without a chosen unit there is nothing to ask for; a toast is shown and no request is
		// sent.
		if (unit == null) {
			ToastUtil.showShort(mainActivity, "请先选择阅读单元");
		} else {
			new ReaderController().getUnitExcises(unit.getId(), handler);
		}
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			PageModel<ExciseModel> page = JsonParser.parseBookExcises(content);
			// mRoowView is checked because reset and doExcise touch the views; a reply that
			// arrives before onCreateView ends in the toast branch instead.
			if (mRoowView != null && page != null && page.getErrorCode() == 0
					&& page.getList() != null && page.getList().size() > 0) {
				mExcises = page.getList();
				// reset sets exciseCount to 0, so the count must be assigned after it and not
				// before.
				reset();
				exciseCount = mExcises.size();
				doExcise(currentExcise);
			} else {
				ToastUtil.showShort(mainActivity, "暂无题目");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showShort(mainActivity, "网络连接失败");
		}
	};

	/**
	 * The title shows the answered count against the total.
	 */
	public void setTitle() {
		// The activity title is shared by the pages, so only the page in front writes it. With 5
		// exercises and the third on screen it reads "2/5": questions answered, not the question's
		// number.
		if (isResumed()) {
			mainActivity.setTitleText(exciseCount == 0 ? "题目训练" : currentExcise + "/" + exciseCount);
		}
	}

	private void reset() {
		conver.setVisibility(View.GONE);
		endLayout.setVisibility(View.GONE);
		exciseCount = 0;
		currentExcise = 0;
		rightCount = 0;
		showCurrent.removeAllViews();
	}

	private void doExcise(int i) {
		setTitle();
		mExciseModel = mExcises.get(i);
		questionTitle.setText(Html.fromHtml(mExciseModel.getItemTitle()));
		// Options of the previous question are removed before the new ones are added.
		itemContainer.removeAllViews();
		String[] items = { mExciseModel.getItem1(), mExciseModel.getItem2(), mExciseModel.getItem3(),
				mExciseModel.getItem4() };
		int j = 0;
		for (String item : items) {
			// Null or empty items are skipped, so a question can show fewer than four options.
			if (item == null || item.equals("")) {
				continue;
			}
			View view = mLayoutInflater.inflate(R.layout.fast_excise_item, itemContainer, false);
			view.setOnClickListener(this);
			// Option ids run from 1 in the order the options are shown, so they can be compared
			// directly with the 1-based answer.
			view.setId(j + 1);
			if (mExciseModel.getiAnswer() == j + 1) {
				rignthItem = view;
			}
			((ImageView) view.findViewById(R.id.itemAnswerTag)).setImageResource(answerICon[j]);
			((TextView) view.findViewById(R.id.itemText)).setText(item);
			itemContainer.addView(view);
			j++;
		}
	}

	@Override
	public void onClick(View v) {
		((TextView) v.findViewById(R.id.itemText)).setTextColor(Color.WHITE);
		v.setBackgroundResource(R.color.radio_button_checked);
		ImageView star = new ImageView(mainActivity);
		// Compares the tapped option's id with the answer: with iAnswer 3, a tap on the third
		// shown option (id 3) counts as right.
		if (mExciseModel.getiAnswer() == v.getId()) {
			rightCount++;
			star.setImageResource(R.drawable.fast_reader_star_red);
		} else {
			star.setImageResource(R.drawable.fast_book_star_dark);
			Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.fast_reader_shake);
			// On a wrong tap the right option shakes and a toast names its letter: id 2 gives
			// aText[1], "B".
			rignthItem.startAnimation(shake);
			ToastUtil.showShort(mainActivity, "正确答案是： " + aText[rignthItem.getId() - 1]);
		}
		showCurrent.addView(star);
		// The cover blocks further taps during the 500 ms delay; without it a quick second tap
		// would add a second star and count the same question twice.
		conver.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showNextExcise();
			}
		}, 500);
	}

	private void showNextExcise() {
		currentExcise++;
		// With 3 exercises, the answer to the third raises currentExcise to 3, which is not below
		// 3, so the end screen is shown instead of a fourth question.
		if (currentExcise < exciseCount) {
			conver.setVisibility(View.GONE);
			animationController.slideFadeIn(exciseAnimationLayout, 600, 0, null);
			doExcise(currentExcise);
		} else {
			setTitle();
			// The "right" picture appears only when every answer was right; a single miss shows
			// the other picture.
			endImage.setImageResource(rightCount == exciseCount ? R.drawable.fast_reader_user_right_role
					: R.drawable.fast_reader_user_wrong_role);
			endLayout.setVisibility(View.VISIBLE);
			endText.setText(Html.fromHtml("答题   <font color=red> " + exciseCount
					+ "</font> 道，正确<font color=red> " + rightCount + "</font> 道"));
		}
	}
}
