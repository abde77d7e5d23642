package com.talmetra.scanner.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ReaderVoicePractice;

/**
 * Wraps an inflated answer row with a label and answer text rather than being a view itself;
 * callers add getView() to their layout. Clicking reports this row's index to the activity and,
 * 300 ms later, advances the activity's current position by one.
 */
public class AnswerView implements View.OnClickListener{
	private LinearLayout answerView;
	private TextView text_item;
	private TextView text_answer;
	private ReaderVoicePractice activity;
	private int index;
	private String item;
	private String answer;
	
	/**
	 * A Handler made with no arguments binds to the looper of the thread that constructs this
	 * object. AnswerView must therefore be built on a thread with a looper, such as the UI thread.
	 */
	private Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			activity.setCurrent(activity.getCurrent()+1);
		}
	};
	
	public AnswerView(ReaderVoicePractice act,int index,String item,String answer){
		this.activity = act;
		this.index = index;
		this.item = item;
		this.answer = answer;
		setupView();
	}
	
	public void setupView(){
		this.answerView = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.answer_view, null);
		this.text_item = (TextView)answerView.findViewById(R.id.reader_voice_answer_item);
		this.text_answer = (TextView)answerView.findViewById(R.id.reader_voice_answer_text);
		answerView.setTag(item);
		text_item.setText(item);
		text_answer.setText(answer);
		answerView.setOnClickListener(this);
	}
	
	public View getView(){
		return this.answerView;
	}

	@Override
	public void onClick(View v) {
		activity.updateSelectedAnswer(index);
		hander.sendEmptyMessageDelayed(0,300);
	}
	
	public void setCurrent(boolean b) {
		if(b){
			text_item.setBackgroundColor(Color.rgb(50,205,50));
			text_answer.setBackgroundColor(Color.rgb(0,250,154));
		}else{
			text_item.setBackgroundColor(Color.rgb(227,227,227));
			text_answer.setBackgroundColor(Color.rgb(244,244,244));
		}
	}
}
