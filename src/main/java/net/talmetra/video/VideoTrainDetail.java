/*
 * Shows one already-answered single-choice exercise in review mode. The intent supplies the
 * exercise index, the selection string and the answer string, and then the whole exercise list is
 * fetched again over HTTP. The response handler rewrites one JSON key, parses the body with Gson,
 * fills in the title and total, and calls setList. setList loads that exercise's options into the
 * shared adapter with touch disabled, and renders the question and explanation as HTML with remote
 * images. loadData must run before initView because it creates the mItems list that the adapter is
 * built over.
 */
package net.talmetra.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.game.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * "在线答疑"练习详情
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class VideoTrainDetail extends Activity implements View.OnClickListener{
	
	/**
	 * Intent extra keys; VideoTrainResult fills these when a grid cell is tapped.
	 */
	public static final String TRAIN_INDEX = "train_index";
	public static final String TRAIN_SELECT = "train_select";
	public static final String TRAIN_ANSWER = "train_answer";
	/**
	 * Dialog id shared by showDialog, removeDialog and onCreateDialog.
	 */
	public static final int DIALOG_LONDING = 1;
	
	private ListView mListView;
	private VideoTrainAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so setList clears and refills it instead of
	 * assigning a new list, then calls notifyDataSetChanged.
	 */
	private List<String> mItems;
	private String mAnswer;
	private String mResult;
	private VideoExciseModel mVideoExciseModel;
	private List<ExciseSingleChoiceModel> mExcises;
	private ExciseSingleChoiceModel mCurrentExcise;
	private TextView mQuestionTV;
	/**
	 * Zero-based index into mExcises, read from the intent with 0 as the default; setList needs it
	 * to be below the number of exercises returned.
	 */
	private int mCurrentIndex;
	private TextView mCurrentIndexTV;
	private TextView mTotalTV;
	private TextView mDetailTV;
	private TextView mTittleTV;
	
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		/**
		 * Fired in all cases before onSuccess or onFailure
		 */
		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		/**
		 * Fired in all cases after onSuccess or onFailure
		 */
		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			// Any status other than 200, or a null or empty body, is treated as a failed request.
			if(statusCode != 200 || responseBody == null || "".equals(responseBody)){
				Tools.showToastLong(VideoTrainDetail.this, "请求失败！");
			}else {
				// the server names the list "rows", the model expects "mExcises"
				responseBody = responseBody.replace("\"rows\":", "\"mExcises\":");
				Gson json = new Gson();
				mVideoExciseModel = json.fromJson(responseBody, VideoExciseModel.class);
				// Checks the model for null first so that getmExcises is never called on a failed
				// parse.
				mExcises = mVideoExciseModel == null ? null : mVideoExciseModel.getmExcises();
				if(mVideoExciseModel == null || mExcises == null || mExcises.isEmpty()){
					removeDialog(DIALOG_LONDING);
					Tools.showToastLong(VideoTrainDetail.this, "请求失败！");
				}else {
					mTittleTV.setText(VideoTrain.TITTLE);
					mTotalTV.setText("/" + mExcises.size());
					setList();
				}
			}
			// Runs on every path through onSuccess, so the loading dialog closes whether or not
			// parsing worked.
			removeDialog(DIALOG_LONDING);
			super.onSuccess(statusCode, headers, responseBody);
		}

		/**
		 * Fired when a request fails
		 * 
		 * @param e the exception that caused the failure
		 */
		@Override
		public void onFailure(Throwable e) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastLong(VideoTrainDetail.this, "请求失败！");
			removeDialog(DIALOG_LONDING);
			super.onFailure(e);
		}
	};
	
	/**
	 * Called by Html.fromHtml for each image source. It opens the URL and decodes the image on the
	 * calling thread, which is why initView relaxes StrictMode. The bounds are five times the
	 * intrinsic size, so a 20x10 image is drawn as 100x50. On a malformed URL or an I/O error it
	 * returns null.
	 */
	Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {		
			Drawable drawable=null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), null);
				if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*5, drawable.getIntrinsicHeight()*5);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}    
			return drawable;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_train_answer_detail);
		loadData();
		initView();
		showDialog(DIALOG_LONDING, null);
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	private void initView() {
		mTittleTV = (TextView) findViewById(R.id.train_tittle);
		mCurrentIndexTV = (TextView) findViewById(R.id.train_current_index);
		mTotalTV = (TextView) findViewById(R.id.train_count_total);
		mQuestionTV = (TextView) findViewById(R.id.train_question);
		mDetailTV = (TextView) findViewById(R.id.video_train_detail);
		mListView = (ListView) findViewById(R.id.train_item_listview);
		// mResult, the selection from the intent, is handed to the adapter so that it can mark
		// that option.
		mAdapter = new VideoTrainAdapter(this, mItems, mHandler, mImageGetter, true);
		mAdapter.setSelect(mResult);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(new ColorDrawable(0x00000000));
		
		// images in the question text are loaded on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		findViewById(R.id.video_train_detail_back_btn).setOnClickListener(this);

	}
	/**
	 * 加载用户选择列表
	 * @return void
	 */
	private void loadData() {
		mItems = new ArrayList<String>();
		Intent aIntent = getIntent();
		mResult = aIntent.getStringExtra(TRAIN_SELECT);
		mAnswer = aIntent.getStringExtra(TRAIN_ANSWER);
		mCurrentIndex = aIntent.getIntExtra(TRAIN_INDEX, 0);
		BaseHttp.client().get(VideoTrain.JSON_URL, handler);
	}


	/**
	 * Needs mExcises to be non-empty with mCurrentIndex in range. Options C and D are added only
	 * when they are non-null, so the list holds two to four entries.
	 */
	private void setList() {
		mCurrentExcise = mExcises.get(mCurrentIndex);
		mItems.clear();
		mItems.add(mCurrentExcise.getChoiceAContent());
		mItems.add(mCurrentExcise.getChoiceBContent());
		if(mCurrentExcise.getChoiceCContent() != null) mItems.add(mCurrentExcise.getChoiceCContent());
		if(mCurrentExcise.getChoiceDContent() != null) mItems.add(mCurrentExcise.getChoiceDContent());
		mQuestionTV.setText(mCurrentExcise.getItemContent());
		// Shows the one-based position, so index 0 displays "1".
		mCurrentIndexTV.setText(mCurrentIndex+1+"");
		// This replaces the text set just above with a numbered HTML version, e.g. index 2 gives
		// "3.". Literal backslash-n sequences from the server become HTML line breaks first.
		mQuestionTV.setText(Html.fromHtml((mCurrentIndex+1) + "." +
				mCurrentExcise.getItemContent().replace("\\n", "<br>"), mImageGetter, null));
		// Review mode: the options cannot be chosen. The adapter gets the intent's answer string
		// and the exercise's own answer so it can compare them.
		mAdapter.setCanTouch(false);
		mAdapter.setDetailAnswer(mAnswer);
		mAdapter.setAnswer(mCurrentExcise.getItemAnswer());
		mDetailTV.setText(Html.fromHtml(mCurrentExcise.getItemDetail(), mImageGetter, null));
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only DIALOG_LONDING builds the custom loading dialog; any other id is passed to the
	 * superclass.
	 */
	@Override
	public Dialog onCreateDialog(int aId, Bundle abs) {
		switch (aId) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		default:
			break;
		}
		return super.onCreateDialog(aId, abs);
	}
	
	/**
	 * Create loading dialog.
	 */
	public Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater mInflater = getLayoutInflater();
		View content = mInflater.inflate(R.layout.progress_dialog, null);
		TextView text = (TextView) content.findViewById(R.id.dialog_text);
		text.setText("正在加载...");
		dialog.setContentView(content);
		return dialog;
	}

	/**
	 * Passed to the adapter; it handles no messages.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message aMsg) {
			
		};
	};

	@Override
	public void onClick(View view) {
		// The back button is the only view that registers this listener, so any click closes the
		// screen.
		finish();
		
	}
	
}
