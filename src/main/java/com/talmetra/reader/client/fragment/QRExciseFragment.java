/*
 * Runs a multiple-choice quiz over the questions of the activity's current unit, one question at a
 * time, and ends with a score summary. onViewCreated calls preInit and then loadExcise, which
 * resets the counters and shows the first question through doExcise. A tap on an option goes from
 * onClick to rightOrTrue, which scores it, adds a star and raises the cover view. Half a second
 * later showNextExcise either slides in the next question or shows the end panel. currentExcise,
 * exciseCount and rightCount carry the progress between these steps.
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
import android.widget.Toast;

import com.talmetra.android.lib.R;
import com.talmetra.reader.client.FastReaderQRMainActivity;
import com.talmetra.reader.client.module.ExciseModel;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.tools.AnimationController;
import com.talmetra.arena.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QRExciseFragment extends Fragment implements View.OnClickListener {
	// 每个练习方块显示动画的布局
	private LinearLayout exciseAnimationLayout;
	// 问题显示
	private TextView questionTitle;
	// 答题选项容器
	private LinearLayout itemContainer;
	private LinearLayout endLayout;
	private TextView endText;
	private ImageView endImage;
	// 显示每道题对错的星星
	private LinearLayout showCurrent;

	private FastReaderQRMainActivity mainActivity;
	private View mRoowView;
	private LayoutInflater mLayoutInflater;
	public static final String ILESSON_LOAD_EXCISE = "ILESSON_LOAD_EXCISE";

	private List<ExciseModel> mExcises;

	private ExciseModel mExciseModel;

	private AnimationController animationController;

	private int exciseCount = 0;

	private int currentExcise = 0;
	// 回答正确数
	private int rightCount = 0;
	// 答题后遮挡选项，防止重复点击
	private View conver;
	/**
	 * Passed to slideFadeIn in showNextExcise; its callbacks do nothing, so the next question is
	 * filled in while the slide animation is still starting.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};
	// 正确答案
	private View rignthItem;
	/**
	 * Indexed by the option's position j in doExcise, in step with aText, so four entries cover up
	 * to four options.
	 */
	private int[] answerICon = { R.drawable.fast_reader_arena_radio_button_a,
			R.drawable.fast_reader_radio_button_b,
			R.drawable.fast_reader_radio_button_c,
			R.drawable.fast_reader_radio_button_d };
	/**
	 * Indexed by an option view's id minus one, so id 1 maps to "A" and id 4 to "D".
	 */
	private String[] aText = { "A", "B", "C", "D" };

	@Override
	public View onCreateView(LayoutInflater inflter, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutInflater = inflter;
		// The root view is inflated once and kept for later view recreations; the block below
		// detaches it from its old parent, because a view that still has a parent cannot be added
		// to a new container.
		if (mRoowView == null) {
			mRoowView = inflter.inflate(R.layout.fast_excise_layout, container,
					false);

			exciseAnimationLayout = (LinearLayout) mRoowView
					.findViewById(R.id.exciseAnimationLayout);
			questionTitle = (TextView) mRoowView
					.findViewById(R.id.questionTitle);
			endText = (TextView) mRoowView.findViewById(R.id.endText);
			endImage = (ImageView) mRoowView.findViewById(R.id.endImage);
			endLayout = (LinearLayout) mRoowView.findViewById(R.id.endLayout);
			showCurrent = (LinearLayout) mRoowView
					.findViewById(R.id.showCurrent);
			itemContainer = (LinearLayout) mRoowView
					.findViewById(R.id.itemContainer);
			conver = mRoowView.findViewById(R.id.conver);
			// Returning true consumes every touch, so while the cover is visible, taps never reach
			// the options beneath it and a question cannot be answered twice during the 500 ms
			// delay.
			conver.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
		}

		if (mRoowView != null) {
			ViewGroup parent = (ViewGroup) mRoowView.getParent();
			if (parent != null) {
				parent.removeView(mRoowView);
			}
		}

		return mRoowView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		preInit();

		loadExcise();
	}

	/**
	 * Stars are appended in answer order, so the row reads left to right as the question sequence:
	 * red for right and dark for wrong.
	 */
	private void insertStar(boolean flag) {
		ImageView star = new ImageView(mainActivity);
		if (flag) {
			star.setImageResource(R.drawable.fast_reader_star_red);
		} else {
			star.setImageResource(R.drawable.fast_book_star_dark);
		}
		showCurrent.addView(star);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (FastReaderQRMainActivity) activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 预处理
	 */
	void preInit() {
		animationController = new AnimationController();
	}

	/**
	 * 加载练习题
	 */
	public void loadExcise() {
		// With no unit nothing is shown at all; with an empty or null list only the "no questions"
		// toast appears and the quiz does not start.
		SpeedBookUnit unit = mainActivity.getmSpeedBookUnit();
		if (unit != null) {
			mExcises = unit.getExciseList()
					.getList();
			if (mExcises != null && mExcises.size() > 0) {
				// reset runs first because it zeroes exciseCount, which is set right after it.
				reset();
				exciseCount = mExcises.size();
				doExcise(currentExcise);
			} else {
				Toast.makeText(mainActivity, "暂无题目", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 动态添加星星标识,就只是判断对错
	 */
	private void rightOrTrue(int postion) {
		// postion is the tapped view's id, the 1-based option position set in doExcise, so
		// getiAnswer is compared as a 1-based number. If it is 3 and the third option is tapped,
		// the answer counts as right. On a wrong tap, rignthItem's id (for example 2) gives
		// aText[1] = "B" for the toast, and that option shakes.
		if (mExciseModel.getiAnswer() == postion) {
			rightCount++;
			insertStar(true);
		} else {
			if (rignthItem != null) {
				int response = rignthItem.getId();
				String responseText = aText[response - 1];
				Animation shake = AnimationUtils.loadAnimation(mainActivity,
						R.anim.fast_reader_shake);
				rignthItem.startAnimation(shake);
				ToastUtil.showShort(mainActivity, "正确答案是： " + responseText);
			}
			insertStar(false);
		}
		// The cover stays up until showNextExcise hides it for the next question.
		conver.setVisibility(View.VISIBLE);
		delay();

	}

	private void delay() {
		// The Handler is created on the thread that handled the click, so showNextExcise runs
		// there after 500 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showNextExcise();
			}
		}, 500);

	}

	/**
	 * 显示下一个练习题目
	 * */
	private void showNextExcise() {
		// 还不是最后一道题目
		if (currentExcise < exciseCount - 1) {
			// Example with 5 questions (indices 0 to 4): after index 3, 3 < 4 holds and the quiz
			// advances; after index 4 the end branch runs. The cover is hidden here so the new
			// options accept taps.
			conver.setVisibility(View.GONE);
			currentExcise++;
			// 动画
			animationController.slideFadeIn(exciseAnimationLayout, 600, 0,
					mAnimationListener);
			doExcise(currentExcise);
		}
		// 最后一道题目
		else {
			// Moving past the last index lets setTitle show, for example, "5/5". The cover stays
			// visible in the end state.
			currentExcise++;
			setTitle();
			// The full-marks image appears only when every question was answered right.
			if (rightCount == exciseCount) {
				endImage.setImageResource(R.drawable.fast_reader_user_right_role);
			} else {
				endImage.setImageResource(R.drawable.fast_reader_user_wrong_role);
			}
			endLayout.setVisibility(View.VISIBLE);
			endText.setText(Html.fromHtml("答题   <font color=red> "
					+ exciseCount + "</font> 道，正确<font color=red> "
					+ rightCount + "</font> 道"));

		}
	}

	/**
	 * 重置
	 * */
	private void reset() {
		conver.setVisibility(View.GONE);
		endLayout.setVisibility(View.GONE);
		exciseCount = 0;
		currentExcise = 0;
		rightCount = 0;
		showCurrent.removeAllViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 标题显示答题进度
	 */
	public void setTitle() {
		// The title changes only while the fragment is resumed. currentExcise is 0-based while a
		// question is on screen, so the first of five questions reads "0/5".
		if (isResumed()) {
			if (exciseCount == 0) {
				mainActivity.setTitleText("题目训练");
			} else {
				String str = currentExcise + "/" + exciseCount;
				mainActivity.setTitleText(str);
			}
		}

	}

	/**
	 * Null or empty items are skipped and the rest are packed in order. If item2 is empty, item3
	 * becomes the second option with id 2 and letter "B", and getiAnswer is matched against that
	 * packed position.
	 */
	private void doExcise(int i) {
		// 设置标题
		setTitle();
		// 获得题目
		mExciseModel = mExcises.get(i);
		questionTitle.setText(Html.fromHtml(mExciseModel.getItemTitle()));
		List<String> answerTextList = new ArrayList<String>();
		String item1 = mExciseModel.getItem1();
		String item2 = mExciseModel.getItem2();
		String item3 = mExciseModel.getItem3();
		String item4 = mExciseModel.getItem4();
		// 处理item
		if (item1 != null && !item1.equals("")) {
			answerTextList.add(item1);
		}
		if (item2 != null && !item2.equals("")) {
			answerTextList.add(item2);
		}
		if (item3 != null && !item3.equals("")) {
			answerTextList.add(item3);
		}
		if (item4 != null && !item4.equals("")) {
			answerTextList.add(item4);
		}
		// Removes the previous question's options before the new ones are added.
		itemContainer.removeAllViews();
		int answerSize = answerTextList.size();
		int answerCount = mExciseModel.getiAnswer();
		for (int j = 0; j < answerSize; j++) {
			String answerText = answerTextList.get(j);
			// The item is inflated without a parent, so its layout params are set below: full
			// width with a 30 px top margin.
			View view = mLayoutInflater.inflate(R.layout.fast_excise_item, null);

			view.setOnClickListener(this);
			// The 1-based id is what onClick passes to rightOrTrue as the chosen position.
			view.setId(j + 1);
			if (answerCount == j + 1) {
				rignthItem = view;
			}
			ImageView iconA = (ImageView) view
					.findViewById(R.id.itemAnswerTag);
			iconA.setImageResource(answerICon[j]);
			TextView itemText = (TextView) view.findViewById(R.id.itemText);
			itemText.setText(answerText);
			TextView textView = new TextView(getActivity());
			textView.setId(j + 1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 30, 0, 0);
			view.setLayoutParams(params);
			itemContainer.addView(view);
		}

	}

	@Override
	public void onClick(View v) {
		// Highlights the tapped option, with white text on the checked background, before it is
		// scored.
		int postion = v.getId();
		TextView itemText = (TextView) v.findViewById(R.id.itemText);
		itemText.setTextColor(Color.WHITE);
		v.setBackgroundResource(R.color.radio_button_checked);
		rightOrTrue(postion);

	}

}
