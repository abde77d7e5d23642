/*
 * Quiz round screen. init reads the subject, grade and volume from the intent, and loadGameData
 * asks QuestionController for questions. The load handler parses them, and startGame shuffles
 * them, takes ten and starts a one-second Timer. The timer thread reaches the UI only through
 * handler, which moves the time bar, ends the round on timeout and swaps questions. Each answer
 * button goes through judge, which updates CHANCE, mAllScore and cPosition and shows a dialog
 * after the last question. The game-over and all-right dialogs submit the score, and the submit
 * handler then requests the ranking and opens UserTopActivity.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.MusicTools.SoundPlayer;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.ErrorCodeModule;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.module.ListQuestionModule;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.tools.SharedUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.widget.VerticalProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One arena round: ten questions picked from the loaded set, a 50-second shared timer, and up to
 * three wrong tries per question.
 */
public class GamingActivity extends Activity {
	
	protected TextView questiontext, questionNumber,topButtonLeft,title_bar;
	protected Button aswA, aswB, aswC, aswD;
	
	protected ProgressBar pbar;
	protected VerticalProgressBar  timeProgress;
	protected LinearLayout questionBoard;
	
	/**
	 * Ticks of the round so far; the timer thread increments it, and submitScore sends it as the
	 * time used.
	 */
	private int progressBarValue = 0;
	/**
	 * Index into mGameData of the question on screen, 0 to 9.
	 */
	private int cPosition = 0;
	/**
	 * Count of right answers, used only in the final check for a perfect round.
	 */
	private int totalRight =0;
	private int mAllScore =0;  // 总分
	
	/**
	 * Wrong tries on the current question; also indexes scores, so it must stay between 0 and 3.
	 */
	private int CHANCE = 0;       // 触雷的次数
	/**
	 * Wrong tries allowed on one question before it is given up.
	 */
	private int MAX_CHANCE = 3;

	/**
	 * Points for a right answer after 0, 1 or 2 wrong tries; index 3 is the value added once three
	 * tries are used up.
	 */
	private int[] scores = {10,8,5,0}; // 分值
	
	private Timer timer;
	/**
	 * Every question loaded for the subject, in the order left by the last shuffle.
	 */
	private List<Question> mData;
	/**
	 * A subList view over the first ten of mData, rebuilt by every startGame.
	 */
	private List<Question> mGameData;

	
	private  int subject_id = -1; // 擂台种类 
	/** 年级和上下册，由 UserSelectActivity 传来；成语、汉字、国学擂台没有，为 -1 */
	private int grade_id = -1;
	private int volume_id = -1;
	private static final int TOP_NUM = 10; // 榜单人数
	
	private final static int MAX_RIGHT_NUM =10; // 最大题目数
	private final static int MAX_SCORE = 100;   // 满分
	/**
	 * judge compares cPosition with MAX_POSITION - 1 = 9 to find the last question.
	 */
	private final static int MAX_POSITION = 10; 
	private final static int NUMBER_DEFAULT = 0;  // 默认值
	/**
	 * Handler message that loads the question at cPosition.
	 */
	private final static int CHANGE_ITEM = 0x005; //切换item
	
	private final static int POSITION_DEFAULT = 0; // 默认值
	/**
	 * Handler message ids sent from the timer thread: one tick of progress, and time up.
	 */
	private static final int SETPROGRESS = 2;
	private static final int TIMEOUT = 3;
	/**
	 * Length of a round in ticks, and the time bar's maximum.
	 */
	private static final int TOTALPROGRESS = 50;
	/**
	 * Set when the time ran out in this round.
	 */
	private boolean OVERTIME;

	/**
	 * Posted to handler after a right answer or a given-up question. Because it only sends
	 * CHANGE_ITEM, the switch happens in a later handler pass, after judge has finished.
	 */
	private Runnable changeRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg  =Message.obtain();
			msg.what = CHANGE_ITEM;
			handler.sendMessage(msg);
		}
	};
	
	
    private AsyncHttpResponseHandler loadQuestionHandler = new AsyncHttpResponseHandler() {
    	public void onStart() {
    		// pbar is shown from the start of the request until it finishes, whether it succeeds
    		// or fails.
    		pbar.setVisibility(View.VISIBLE);
    		super.onStart();
    	};
    	
    	@Override
    	public void onFinish() {
    		pbar.setVisibility(View.GONE);
    		super.onFinish();
    	}
    	
		@Override
		public void onSuccess(int statusCode, String content) {
			// Any other status leaves the board hidden.
			if (statusCode == 200) {
				mData = parseQuestions(content);
				// With fewer than ten questions (or none) the board stays hidden and no game starts.
				if (mData != null&&mData.size() >= MAX_RIGHT_NUM) {
					questionBoard.setVisibility(View.VISIBLE);
					startGame();
				}
			}
		}

        public void onFailure(Throwable error, String content) {
        	super.onFailure(error, content);
        };

		@Override
		public void onSuccess(String content) {
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_game_broad);
		
		initViews();
		init();
		
	}
	
	
	private void initViews() {
		questiontext = (TextView) findViewById(R.id.questiontext);
		questionNumber= (TextView) findViewById(R.id.questionNumber);
		topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
		title_bar = (TextView) findViewById(R.id.title_bar);
		
		timeProgress    = (VerticalProgressBar) findViewById(R.id.timeProgress);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		questionBoard    = (LinearLayout) findViewById(R.id.questionBoard);
		
		aswA = (Button) findViewById(R.id.aswA);
		aswB = (Button) findViewById(R.id.aswB);
		aswC = (Button) findViewById(R.id.aswC);
		aswD = (Button) findViewById(R.id.aswD);
		
		aswA.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswA();
			}
		});
		aswB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswB();
			}
		});
		aswC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswC();
			}
		});
		aswD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aswD();
			}
		});
	}
	
	void init() {
		
		SoundPlayer.init(this);
		title_bar.setVisibility(View.GONE); 
		topButtonLeft.setVisibility(View.VISIBLE);
		topButtonLeft.setText("其他擂台");
		timeProgress.setMax(TOTALPROGRESS);
		
		// The ItemModel is in a bundle extra named LEITAI_ITEM_MODEL and is stored inside that
		// bundle under the same key.
		subject_id = ((ItemModel) getIntent().getBundleExtra(ArenaMainActivity.LEITAI_ITEM_MODEL)
				.get(ArenaMainActivity.LEITAI_ITEM_MODEL)).getSubjectID();
		// Both default to -1 when absent; -1 then picks the no-grade request and parser.
		grade_id = getIntent().getIntExtra(ArenaMainActivity.LEITAI_GRADE_ID, -1);
		volume_id = getIntent().getIntExtra(ArenaMainActivity.LEITAI_LEMETER_ID, -1);
		// Without a subject ID nothing is loaded and the board stays hidden.
		if(-1!=subject_id) {
			loadGameData(subject_id);
		}
	}
	
	private void resetGame() {
		questionNumber.setText("");
		CHANCE = 0;
		mAllScore    = 0;
		OVERTIME = false;
		progressBarValue = 0;
		totalRight   = 0;
		cPosition    = 0;
		// Cancels the old timer so two timers never tick at once after a restart.
		if(timer!=null)
			timer.cancel();
	}
	
	private void change() {
		// Every new question starts with full points available.
		CHANCE = 0;
		// Must run after judge has advanced cPosition, which it does before posting
		// changeRunnable.
		initItems(mGameData.get(cPosition));
	}
	
	
	private void initItems(Question data) {
		questiontext.setText(data.getQuestionDetail());
		aswA.setText("A."+data.getItemA());
		aswB.setText("B."+data.getItemB());
		aswC.setText("C."+data.getItemC());
		aswD.setText("D."+data.getItemD());
	}
	
	private void startGame() {
		
		// Shuffles mData in place, so every round, a restart included, gets a new order.
		Collections.shuffle(mData);
		// Takes the first ten after shuffling; the load handler starts a game only with ten or
		// more.
		mGameData = mData.subList(NUMBER_DEFAULT, MAX_RIGHT_NUM);
		
		initItems(mGameData.get(POSITION_DEFAULT));
		System.out.println("size:"+mGameData.size());
		
		// Daemon timer ticking once a second from 0; with TOTALPROGRESS 50, TIMEOUT is sent on the
		// 51st tick, about 50 seconds in.
		timer = new Timer(true);
		// The first tick runs at once and sets the bar to 0.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
		    
				// Runs on the timer thread, so UI changes go through handler instead of touching
				// views here.
				if (progressBarValue == TOTALPROGRESS) {
					
				    handler.sendEmptyMessage(TIMEOUT);
				} else {
					
				    Message msg = Message.obtain();
				    // Boxed into obj here and unboxed as an Integer in handleMessage.
				    msg.obj = progressBarValue;
				    msg.what = SETPROGRESS;
				    handler.sendMessage(msg);
					// Incremented after the message is built, so the bar shows the value from
					// before the increment.
					progressBarValue++;
				}
			}
		}, 0, 1000);
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the main
	 * looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SETPROGRESS:
				int percent = (Integer) msg.obj;
				timeProgress.setProgress(percent);
				break;
			    
			case TIMEOUT:
				// Stops the ticks so that TIMEOUT is sent only once.
				timer.cancel();
				OVERTIME = true;
				showTimeOverDialog();
				break;
				
			case CHANGE_ITEM:
				change();
				break;
			}
		}
	};
	
	/**
	 * This dialog sends no score for a timed-out round; its buttons either restart with a new
	 * shuffle or close the screen.
	 */
	public void showTimeOverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示；");
		builder.setMessage("时间已到，不服再来？");
		builder.setPositiveButton("不服", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// resetGame cancels the old timer and clears the counters before startGame
						// makes a new timer, so the order matters.
						resetGame();
						startGame();
					}
				});
		builder.setNegativeButton("服了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// Not cancelable, so the player must pick one of the buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	private void showGameOverDialog() {
		// The clock stops before the submit, so the time sent no longer grows.
		timer.cancel();
		// The score is sent while the dialog shows; if the server accepts it, the ranking screen
		// opens on top.
		submitScore();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage("您打擂成绩差强人意，是否再来");
		builder.setPositiveButton("再来", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetGame();
				startGame();
			}
		});
		builder.setNegativeButton("下回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
	
	private void showAllRightDialog() {
		// If time already ran out, the time-over dialog is showing, so this one is skipped.
		if (OVERTIME) return; 
		timer.cancel();
		submitScore();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage("好塞雷啊，你太棒了!");
		builder.setPositiveButton("承让承让",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setCancelable(false);

		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(timer!=null){
			timer.cancel();
			// Set to null so that onDestroy finds nothing left to cancel.
			timer=null;
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		// Drops queued progress, timeout and question-change messages so that none of them touch
		// views after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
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
	
	private void judge(String item) {
		// Compared with the stored answer letter, so a match needs exactly one of "A" to "D".
		if (mGameData.get(cPosition).getItemAnswer().equals(item)) {
		    //答对播放声音
		    SoundPlayer.playsound(R.raw.arena_rightsounds);
			totalRight += 1;
			// Example: right on the second try adds scores[1] = 8; ten first-try answers give 100,
			// the only way to reach MAX_SCORE.
			mAllScore += scores[CHANCE];
			// Not the last question: advance, and let changeRunnable load the next one.
			if (cPosition < MAX_POSITION-1) {
				cPosition += 1;
				handler.post(changeRunnable);
			} else {
				// A perfect round needs all ten answered right on the first try; anything else
				// gets the game-over dialog.
				if(totalRight>=MAX_RIGHT_NUM&&mAllScore==MAX_SCORE)
				{
					showAllRightDialog();
				} 
				else 
				{
					showGameOverDialog();
				}
			}
		} else {
			//答错播放声音
			SoundPlayer.playsound(R.raw.arena_wrongsound);
			// Each miss lowers the points left: after two misses, a right answer adds scores[2] =
			// 5.
			CHANCE +=1;
			if (CHANCE >= MAX_CHANCE) {
				// Adds scores[3] = 0, so a missed question gives nothing, then moves on.
				mAllScore += scores[MAX_CHANCE];
				if (cPosition < MAX_POSITION-1) {
					cPosition += 1;
				    handler.post(changeRunnable);
				} else {
				    // Giving up the last question ends the round without the perfect-round check.
				    showGameOverDialog();
				}
			}
		}
		
		// Shown as a 1-based number, e.g. cPosition 0 shows "1".
		questionNumber.setText(""+(cPosition+1));
	}
	
	private void loadGameData(int subject_id) {
		// A chosen grade picks the request by grade and volume, and otherwise the subject-only
		// one; parseQuestions branches on the same test.
		if (grade_id != -1) {
			new QuestionController().loadQuesiontByParams(loadQuestionHandler, subject_id, grade_id,
					volume_id);
			return;
		}
		new QuestionController().fetchCDayQuestions(loadQuestionHandler, subject_id);
	}	

	/**
	 * QuestionServlet (a grade was chosen) answers {backCode, questions}; GetCDayServlet answers
	 * a plain list.
	 */
	private List<Question> parseQuestions(String content) {
		if (grade_id == -1) {
			return QuestionDataUtil.parseQuestionList(content);
		}
		ListQuestionModule module = QuestionDataUtil.parseListQuestionModule(content);
		return module == null ? null : module.getmList();
	}

	/**
	 * Sends the round's score with the seconds used; once it is taken, the ranking of this
	 * subject, grade and volume is fetched and shown.
	 */
	private void submitScore() {
		// grade_id and volume_id are sent as -1 for subjects that have neither.
		new QuestionController().submitUserScore(submitHandler, subject_id, grade_id, volume_id,
				SharedUtils.getUserID(this), progressBarValue, mAllScore);
	}

	private AsyncHttpResponseHandler submitHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			ErrorCodeModule result = QuestionDataUtil.parseErrorCodeModule(content);
			// The ranking is fetched only for a 200 reply with errorCode 0; any other reply leaves
			// the end dialog as it is.
			if (statusCode == 200 && result != null && result.errorCode == 0) {
				new QuestionController().getUserTop(topHandler, subject_id, grade_id, volume_id,
						TOP_NUM);
			}
		}
	};

	private AsyncHttpResponseHandler topHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			ListTopModel top = QuestionDataUtil.parseListTopModel(content);
			// The ranking screen opens only when the reply parsed and has a list.
			if (statusCode == 200 && top != null && top.getmList() != null) {
				Intent it = new Intent(GamingActivity.this, UserTopActivity.class);
				it.putExtra(UserTopActivity.LEITAI_TOP_MODELS, top);
				startActivity(it);
			}
		}
	};
}
