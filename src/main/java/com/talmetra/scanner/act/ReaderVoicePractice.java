/*
 * A multiple-choice quiz over a book's practices: one AnswerButton per Practice in a row, followed
 * by an OK view, with current pointing at the active question. updateQuestion builds one
 * AnswerView per option and restores an earlier choice. updateSelectedAnswer highlights an option
 * and records it both in your_answer and on that question's button. updateQuestion must run before
 * updateSelectedAnswer, because it creates answerViews and your_answer. commit makes every button
 * settle its result and replaces the screen with a score panel whose button reopens
 * ReaderVoicePlay in record mode.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Answers;
import com.talmetra.scanner.model.Practice;
import com.talmetra.scanner.model.ReaderVoicePage;
import com.talmetra.scanner.view.AnswerButton;
import com.talmetra.scanner.view.AnswerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderVoicePractice extends Activity{
	private LinearLayout index_container;
	/**
	 * Built in the same order as practices, so index i of both lists refers to the same question.
	 */
	private ArrayList<AnswerButton> answers;
	private ArrayList<Practice> practices; 
	private ArrayList<ReaderVoicePage> pages;
	private int current = 0;
	private String bookId;
	
	private TextView question;
	private LinearLayout answer_container;
	private ArrayList<AnswerView> answerViews;
	/**
	 * Chosen option index for each question index; created once and kept, so returning to a
	 * question restores its choice.
	 */
	private HashMap<Integer,Integer> your_answer;
	
	/**
	 * Index of the highlighted option in the question shown; reset to 0 each time a question is
	 * built.
	 */
	private int current_answer = 0;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reader_voice_practice);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("id");
		pages = (ArrayList<ReaderVoicePage>) intent.getSerializableExtra("pages");
		practices = (ArrayList<Practice>) intent.getSerializableExtra("practice");
		setupView();
		addView();
	}
	
	private void setupView(){
		index_container = (LinearLayout) findViewById(R.id.reader_voice_index_container);
		question = (TextView) findViewById(R.id.reader_voice_question);
		answer_container = (LinearLayout) findViewById(R.id.reader_voice_answer_container);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void addView(){
		answers = new ArrayList<AnswerButton>();
		// Each button is bound to its practice before being added to the row; the OK view goes
		// after all of them.
		for(int i = 0;i < practices.size();i++){
			AnswerButton button = new AnswerButton(this);
			button.binderResource(practices.get(i));
			index_container.addView(button);
			answers.add(button);
		}		
		index_container.addView(makeOkView());
		// With no practices, answers is empty, so setCurrent(0) commits at once and the result
		// panel shows 0 of 0, which takes the all-right branch.
		setCurrent(current);
	}
	
	private View makeOkView() {
		TextView ok = new TextView(this);
		ok.setBackgroundResource(R.drawable.reader_voice_anser_ok_alive);
		ok.setClickable(true);
		ok.setPadding(5, 5, 5, 5);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		return ok;
	}
	
	public void commit(){
		// Unmarks the active button when current is a valid index.
		if(current < answers.size()){
			AnswerButton item = answers.get(current);
			item.setCurrent(false);
		}
		// Every button commits before the panel is built, since getRightCount reads their results.
		for(int i = 0;i < answers.size();i++){
			AnswerButton answer = answers.get(i);
			answer.commit();
		}
		
		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.reader_voice_container);
		// Replaces the whole quiz area with the result panel.
		frameLayout.removeAllViewsInLayout();
		View commit = makeCommitView();
		frameLayout.addView(commit);
	}
	
	public View makeCommitView(){
		LinearLayout commit = (LinearLayout) this.getLayoutInflater().inflate(R.layout.reader_voice_practice_finish, null);
		TextView title = (TextView) commit.findViewById(R.id.reader_voice_practice_title);
		TextView content = (TextView) commit.findViewById(R.id.reader_voice_practice_content);
		// Example: 3 right of 5 takes the last branch, with title "%s" set to 3 and content "%s"
		// set to 2. 5 of 5 takes the first branch, 0 of 5 the second. The placeholder is replaced
		// as plain text, not through String.format.
		int count = getRightCount();
		int total = practices.size();
		
		if(count == total){
			title.setText(getResources().getString(R.string.reader_voice_title_ok).replace("%s", ""+count));
			content.setText(getResources().getString(R.string.reader_voice_title_ok_tips_ok).replace("%s", ""+count));
		}else if(count == 0){
			title.setText(getResources().getString(R.string.reader_voice_title_terriable).replace("%s", ""+count));
			content.setText(getResources().getString(R.string.reader_voice_title_ok_tips_finish).replace("%s", ""+(total-count)));
		}else{
			title.setText(getResources().getString(R.string.reader_voice_title_ok).replace("%s", ""+count));
			content.setText(getResources().getString(R.string.reader_voice_title_ok_tips_finish).replace("%s", ""+(total-count)));
		}
		commit.findViewById(R.id.reader_voice_again).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ReaderVoicePractice.this.finish();
				// Trying again closes the quiz and opens ReaderVoicePlay in record mode with the
				// same id, pages and practice.
				Intent intent = new Intent(ReaderVoicePractice.this,ReaderVoicePlay.class);
				intent.putExtra("id", bookId);
				intent.putExtra("pages", pages);
				intent.putExtra("practice", practices);
				intent.putExtra("item", 2);
				startActivity(intent);
				ReaderVoicePractice.this.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}
		});
		return commit;
	}
	
	public void setCurrent(int index){
		// Moving past the last question submits the quiz instead of selecting a button.
		if(index>=answers.size()){
			commit();
			return;
		}
		// Unmarks the old button before the index changes, so exactly one button is marked.
		answers.get(current).setCurrent(false);
		this.current = index;
		answers.get(current).setCurrent(true);
	}
	
	public int getCurrent(){
		return current;
	}
	
	public int getRightCount(){
		int count = 0;
		// Counts over practices.size() but reads answers, which addView built to the same size.
		for(int i = 0;i < practices.size();i++){
			if(answers.get(i).isRight()) count ++;
		}
		return count;
	}
	
	public void updateQuestion(Practice resource){
		answer_container.removeAllViews();
		answerViews = new ArrayList<AnswerView>();
		current_answer = 0;
		if(your_answer == null) your_answer = new HashMap<Integer, Integer>(); 
		question.setText(resource.getQuestion());
		Answers answers = resource.getAnwers();
		String item = answers.getItem(); // ABCD
		// One option per character of the item string; only the first four positions get an answer
		// text, and later ones keep an empty string.
		for(int i = 0;i<item.length();i++){
			String a = item.substring(i, i+1);
			String answer = "";
			switch(i) { 
				case 0 : {answer = answers.getAnswer_a();  break; }
				case 1 : {answer = answers.getAnswer_b();  break; }
				case 2 : {answer = answers.getAnswer_c();  break; }
				case 3 : {answer = answers.getAnswer_d();  break; } 
			} 		
			
			AnswerView answerView = new AnswerView(this, i, a, answer);
			answerViews.add(answerView);
			answer_container.addView(answerView.getView());
		}
		
		// Restores the earlier choice for this question, if any.
		if(your_answer.get(current)!=null){
			updateSelectedAnswer(your_answer.get(current));
		}
	}
	
	public void updateSelectedAnswer(int item){
		// The option index must be within the option views built for this question; current_answer
		// starts at 0 for each question built.
		answerViews.get(current_answer).setCurrent(false);
		// Stored by question index, so the choice survives rebuilding this question.
		current_answer = item;
		your_answer.put(current, current_answer);
		answerViews.get(current_answer).setCurrent(true);
		
		// This answers is the button list field, so the choice is recorded on the active
		// question's AnswerButton.
		answers.get(current).setInput_answer(item);
	}
}
