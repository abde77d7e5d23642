/*
 * A numbered answer button for one practice item inside ReaderVoicePractice, showing the practice
 * index. It grows and changes background when made current, and after commit it overlays an
 * animated image telling whether the chosen answer was right. binderResource must run before
 * setCurrent or isRight, since they use the text view and practice it sets up. Clicking asks the
 * activity to make this item current.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ReaderVoicePractice;
import com.talmetra.scanner.model.Answers;
import com.talmetra.scanner.model.Practice;

public class AnswerButton extends FrameLayout implements View.OnClickListener{
	private ReaderVoicePractice activity;
	private TextView text;
	private Practice practice;
	private int input_answer = -1;
	
	public AnswerButton(Context context) {
		super(context);
		init(context);
	}
	public AnswerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public AnswerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		// The cast throws ClassCastException for any other context.
		activity = (ReaderVoicePractice)context;
		setPadding(5,5,5,5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		setOnClickListener(this);
	}
	
	public void binderResource(Practice p){
		practice = p;
		setupView();
	}
	
	public void setupView(){
		addView(makeTextView());
	}
	
	private TextView makeTextView(){
		text = new TextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundResource(R.drawable.reader_voice_answer);
		text.setText("" + practice.getIndex());
		text.setTextSize(32);
		text.setTextColor(Color.WHITE);
		return text;
	}
	
	private ImageView makeImageView(){
		ImageView img = new ImageView(activity);
		if(isRight()){
			img.setImageResource(R.drawable.reader_voice_answer_right);
		}else{
			img.setImageResource(R.drawable.reader_voice_answer_corect);
		}
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.image_answer);
		img.startAnimation(anim);
		return img;
	}
	
	public void commit(){
		setEnabled(false);
		// Clicks are disabled, and the image is added after the text, so FrameLayout draws it on
		// top.
		addView(makeImageView());
	}

	public boolean isRight(){
		if(-1 == input_answer){
			return false;
		}
    	Answers anwers = practice.getAnwers();
    	// input_answer is a position in the item string. With item "ABCD" and input 2 the chosen
    	// letter is "C", and the answer is right only when it equals the correct string.
    	if(anwers.getCorrect().equals(anwers.getItem().substring(input_answer,input_answer+1))){
    		return true;
    	}
    	return false;
    }
	
	public int getInput_answer() {
		return input_answer;
	}
	public void setInput_answer(int input_answer) {
		this.input_answer = input_answer;
	}
	
	public void setCurrent(boolean b) {
		if(b){
			text.setTextSize(40);
			text.setBackgroundResource(R.drawable.reader_voice_answer_current);
			activity.updateQuestion(practice);
		}else{
			text.setTextSize(32);
			text.setBackgroundResource(R.drawable.reader_voice_answer);
		}
	}
	@Override
	public void onClick(View v) {
		// Subtracts one from the practice index to get the activity position, so index 3 selects
		// position 2.
		activity.setCurrent(practice.getIndex() - 1);
	}
}
