/*
 * Runs a timed ten-question multiple-choice round built from the PoemEntry held by the host
 * PoemGamingActivity. initData converts the entry's PoemQuestions and, if there are enough,
 * startGame shuffles them, shows the first one and starts a one-second Timer. The Timer thread
 * only sends messages, and the main-thread handler draws the time bar, swaps questions and raises
 * the time-out dialog. Each button click goes through judge, which scores the answer, advances
 * cPosition and ends the round with one of three dialogs. Their retry buttons call resetGame, then
 * startGame.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.PoemGamingActivity;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.module.PoemQuestion;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.widget.VerticalProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PoemExciseFragment extends Fragment {

	private static final int NUMBER_DEFAULT = 0;
	private static final int POSITION_DEFAULT = 0;
	/**
	 * Set once the time limit passes. It stops showAllRightDialog from congratulating a timed-out
	 * round, and resetGame clears it.
	 */
	private boolean OVERTIME = false;
	private static final int CHANGE_ITEM = 0x05;
	private static final int SETPROGRESS = 0x02;
	private static final int TIMEOUT = 0x03;
	/**
	 * Timer ticks per round; at one tick a second, all ten questions share 50 seconds.
	 */
	private static final int TOTALPROGRESS = 50;
	private static final int MAX_POSITION = 10;
	private static final int MAX_RIGHT_NUM = 10;
	/**
	 * Ten questions at up to 10 points each, so exactly 100 means every answer was right on the
	 * first try.
	 */
	private static final int MAX_SCORE = 100;

	/**
	 * Seconds elapsed in the current round, advanced on the timer thread.
	 */
	private int progressBarValue = 0;
	/**
	 * Index into mGameData of the question on screen, from 0 to 9.
	 */
	private int cPosition = 0;
	private int totalRight = 0;
	private int mAllScore = 0;
	/**
	 * Wrong tries on the current question. It indexes scores and is reset to 0 when the next
	 * question is shown.
	 */
	private int CHANCE = 0;
	private int MAX_CHANCE = 3;
	// points for a right answer, indexed by the number of wrong tries before it
	private int[] scores = { 10, 8, 5, 0 };
	private int subject_id = -1;

	private List<Question> mData;
	/**
	 * The current round: a subList view of the first ten entries of mData, taken after shuffling.
	 */
	private List<Question> mGameData;

	private Timer timer;

	private PoemGamingActivity mPoemActivity_;

	protected VerticalProgressBar timeProgress;
	protected TextView questiontext, questionNumber;
	protected Button aswA;
	protected Button aswB;
	protected Button aswC;
	protected Button aswD;
	protected ProgressBar pbar;
	protected LinearLayout questionBoard;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Keeps this instance and its round state when the activity is recreated; onAttach then
		// rebinds mPoemActivity_ to the new host.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.arena_poem_excise_layout, null);
		initViews(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	// The poem's questions become the round; a round needs ten of them, as startGame takes ten.
	void initData() {
		PoemEntry mPoemEntry = mPoemActivity_.getmPoemEntry();
		if (mPoemEntry == null || mPoemEntry.getmAnswers() == null) {
			return;
		}
		mData = new ArrayList<Question>();
		for (PoemQuestion poemQuestion : mPoemEntry.getmAnswers()) {
			Question mQuestion = new Question();
			mQuestion.setContent(poemQuestion.getQuestion_content());
			mQuestion.setItemA(poemQuestion.getItem_a());
			mQuestion.setItemB(poemQuestion.getItem_b());
			mQuestion.setItemC(poemQuestion.getItem_c());
			mQuestion.setItemD(poemQuestion.getItem_d());
			mQuestion.setItemAnswer(poemQuestion.getAnswer());
			mData.add(mQuestion);
		}
		if (mData.size() >= MAX_RIGHT_NUM) {
			questionBoard.setVisibility(View.VISIBLE);
			startGame();
		}
	}

	private void initViews(View v) {

		questiontext = (TextView) v.findViewById(R.id.questiontext);
		questionNumber = (TextView) v.findViewById(R.id.questionNumber);
		timeProgress = (VerticalProgressBar) v.findViewById(R.id.timeProgress);
		pbar = (ProgressBar) v.findViewById(R.id.pbar);
		questionBoard = (LinearLayout) v.findViewById(R.id.questionBoard);
		pbar = (ProgressBar) v.findViewById(R.id.pbar);

		aswA = (Button) v.findViewById(R.id.aswA);
		aswA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aswA();

			}
		});
		aswB = (Button) v.findViewById(R.id.aswB);
		aswB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aswB();

			}
		});
		aswC = (Button) v.findViewById(R.id.aswC);
		aswC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aswC();

			}
		});
		aswD = (Button) v.findViewById(R.id.aswD);
		aswD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aswD();

			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	// The timer would otherwise fire its dialog after the quiz has closed.
	@Override
	public void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {

		// The host must be a PoemGamingActivity, or this cast throws.
		mPoemActivity_ = (PoemGamingActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Created on the main thread, so messages sent from the timer thread are handled there and may
	 * touch views, which the timer task itself never does.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case CHANGE_ITEM:
				change();

				break;
			case SETPROGRESS:

				int time = (Integer) msg.obj;
				timeProgress.setProgress(time);

				break;
			case TIMEOUT:
				// A cancelled Timer cannot be scheduled again, which is why startGame always
				// builds a new one.
				timer.cancel();
				OVERTIME = true;
				showTimeOverDialog();

				break;

			default:
				break;
			}
		}
	};

	private void resetGame() {

		cPosition = POSITION_DEFAULT;
		questionNumber.setText("");
		CHANCE = NUMBER_DEFAULT;
		progressBarValue = NUMBER_DEFAULT;
		totalRight = NUMBER_DEFAULT;
		mAllScore = NUMBER_DEFAULT;
		OVERTIME = false;
		cPosition = POSITION_DEFAULT;

		if (timer != null)
			timer.cancel();

	}

	private void change() {

		// Uses the cPosition that judge already advanced, and clears wrong tries so the first
		// answer can earn 10 again.
		CHANCE = 0;
		initItems(mGameData.get(cPosition));
	}

	private void initItems(Question mquestion) {

		questiontext.setText(mquestion.getQuestionDetail());
		aswA.setText("A." + mquestion.getItemA());
		aswB.setText("B." + mquestion.getItemB());
		aswC.setText("C." + mquestion.getItemC());
		aswD.setText("D." + mquestion.getItemD());
	}

	private void startGame() {

		timeProgress.setMax(TOTALPROGRESS);
		// Shuffling on every start gives a fresh random ten on each retry. subList would throw
		// with fewer than ten questions, which initData rules out before the first start.
		Collections.shuffle(mData);
		mGameData = mData.subList(0, MAX_POSITION);
		initItems(mGameData.get(POSITION_DEFAULT));

		System.out.println("size:" + mGameData.size());

		timeTimer();

	}

	private void timeTimer() {
		// A daemon timer thread, so it does not keep the process alive.
		timer = new Timer(true);

		// The first tick runs at once and then one runs every second. Each tick sends the current
		// count to draw and then increments it. Once the count reaches 50, every tick sends
		// TIMEOUT until the handler cancels the timer. For example, ticks 1 to 50 show 0 to 49,
		// and tick 51 times out.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (progressBarValue == TOTALPROGRESS) {

					handler.sendEmptyMessage(TIMEOUT);

				} else {
					Message msg = Message.obtain();
					msg.obj = progressBarValue;
					msg.what = SETPROGRESS;
					handler.sendMessage(msg);
					progressBarValue++;
				}

			}
		}, 0, 1000);
	}

	public void showTimeOverDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("温馨提示；");
		dialog.setMessage("时间已到，不服再来？");
		dialog.setPositiveButton("不服", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Retrying clears the counters and cancels the old timer before startGame
				// reshuffles and starts a new one. setCancelable(false) below forces a choice
				// between the two buttons.
				resetGame();
				startGame();

			}
		});

		// Declining only closes the dialog; the board stays on its last question with the timer
		// stopped.
		dialog.setNegativeButton("服了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.setCancelable(false);
		AlertDialog aDialog = dialog.create();
		aDialog.show();
	}

	private void showGameOverDialog() {

		// Stops the clock so a later TIMEOUT cannot raise a second dialog over this one.
		timer.cancel();
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("温馨提示：");
		dialog.setMessage("您打擂成绩差强人意，是否再来");
		dialog.setPositiveButton("再来", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				resetGame();
				startGame();
			}
		});
		dialog.setNegativeButton("下回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.setCancelable(false);
		AlertDialog aDialog = dialog.create();
		aDialog.show();
	}

	private void showAllRightDialog() {

		if (OVERTIME)
			return;

		timer.cancel();
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("温馨提示：");
		dialog.setMessage("好塞雷啊，你太棒了!");
		dialog.setPositiveButton("承让承让", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.setCancelable(false);
		AlertDialog aDialog = dialog.create();
		aDialog.show();
	}

	private void judge(String an) {

		// Answers are compared as the letters A to D that the four buttons pass in.
		if (mGameData.get(cPosition).getItemAnswer().equals(an)) {

			totalRight += 1;
			// Points fall with each wrong try so far: 10 when right first time, 8 after one miss,
			// 5 after two.
			mAllScore += scores[CHANCE];

			// Before the last question (index 9) the round moves on. The next question appears
			// later, when the handler processes CHANGE_ITEM.
			if (cPosition < MAX_POSITION - 1) {

				cPosition += 1;
				handler.post(changeRunnable);

			} else
				
				if (totalRight >= MAX_RIGHT_NUM && mAllScore == MAX_SCORE) {

				showAllRightDialog();

				} else {

				showGameOverDialog();

			}

		} else {

			CHANCE += 1;

			// A third miss adds scores[3], which is 0, and moves on as if answered, so that
			// question cannot be tried again.
			if (CHANCE >= MAX_CHANCE) {

				mAllScore += scores[MAX_CHANCE];

				if (cPosition < MAX_POSITION - 1) {

					cPosition += 1;
					handler.post(changeRunnable);

				} else

					showGameOverDialog();
			}

		}
		
		// Shows a one-based count of the question now pending; after a right answer at index 0 it
		// reads 2. A wrong answer with tries left keeps cPosition, so the number stays the same.
		questionNumber.setText("" + (cPosition + 1));

	}

	/**
	 * Posting this runnable, which then sends CHANGE_ITEM, puts the next question on the
	 * main-thread queue, so it is drawn only after judge has returned.
	 */
	private Runnable changeRunnable = new Runnable() {

		@Override
		public void run() {

			Message msg = Message.obtain();
			msg.what = CHANGE_ITEM;
			handler.sendMessage(msg);

		}
	};

	void aswA() {
		judge("A");
	}

	void aswB() {
		judge("B");
	}

	void aswC() {
		judge("C");
	}

	void aswD() {
		judge("D");
	}

}
