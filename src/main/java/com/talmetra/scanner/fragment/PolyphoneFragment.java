/*
 * Runs a two-grid matching game for one Polyphone. The upper grid shows each item's pinyin in
 * model order, and the lower grid shows the words of a shuffled deep copy of the same items. A tap
 * in either grid marks one item on that side, and once both sides are marked check compares the
 * two items by id. A match removes both, plays the item's voice and clears both choices; a
 * mismatch plays an error sound, releases only the side just tapped and adds one to the host's
 * error count. Emptying the question list moves the host to the next page, and refresh loads
 * another Polyphone into the same views.
 */
package com.talmetra.scanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.PolyphoneMain;
import com.talmetra.scanner.model.Polyphone;
import com.talmetra.scanner.model.PolyphoneItem;
import com.talmetra.scanner.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.SimilarText;

import java.util.ArrayList;
import java.util.Collections;

public class PolyphoneFragment extends Fragment {
	private View view;
	private Polyphone polyphone;
	/**
	 * The question-side list is the one getItems returns, so the removals in check go into that
	 * list.
	 */
	private ArrayList<PolyphoneItem> items;
	private PolyphoneMain cx;
	private GridView grid;
	private GridView grid_answer;
	/**
	 * Its objects are separate from those in items because of the deep copy, so marking an answer
	 * never marks its question, and pairs are matched by id only.
	 */
	private ArrayList<PolyphoneItem> answerItems;
	private PolyphoneItem selectedAnswer;
	private PolyphoneItem selectedQuestion;

	public PolyphoneFragment() {

	}

	public PolyphoneFragment(Polyphone polyphone) {
		this.polyphone = polyphone;
		items = polyphone.getItems();
		// The deep copy keeps the ids equal while giving the answer side its own selected flags.
		answerItems = (ArrayList<PolyphoneItem>) Tools.deepCopy(items);
		Collections.shuffle(answerItems);
		// A rotation keeps this instance, so its page and progress survive.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		cx = ((PolyphoneMain) activity);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires the Polyphone constructor; with the no-arg one polyphone and items are null
		// here. A rotation keeps the instance made with it, so its fields stay set.
		view = inflater.inflate(R.layout.polyphone_page, null);
		setupView();
		return view;
	}

	private void setupView() {
		((TextView) view.findViewById(R.id.answer)).setText(polyphone.getWord());
		grid = (GridView) view.findViewById(R.id.grid);
		grid_answer = (GridView) view.findViewById(R.id.grid_answer);
		grid.setAdapter(adapter);
		grid_answer.setAdapter(adapter_answer);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cx.startTime();
				SimilarText text = (SimilarText) view;
				// Only one question is marked at a time; the old one is cleared in the model and
				// the grid is redrawn before the new one is set.
				if (selectedQuestion != null) {
					selectedQuestion.setSelected(false);
					adapter.notifyDataSetChanged();
				}
				selectedQuestion = items.get(position);
				selectedQuestion.setSelected(true);
				// The tapped view is lit directly, so the mark shows even before any redraw.
				text.setSlct(true);
				check(text);
			}
		});

		grid_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cx.startTime();
				SimilarText text = (SimilarText) view;
				if (selectedAnswer != null) {
					selectedAnswer.setSelected(false);
					adapter_answer.notifyDataSetChanged();
				}
				selectedAnswer = answerItems.get(position);
				selectedAnswer.setSelected(true);
				text.setSlct(true);
				check(text);
			}

		});
	}

	/**
	 * Runs after every tap with the tapped view; when only one side is marked it just plays the
	 * click sound.
	 */
	private void check(SimilarText text) {
		if (selectedQuestion != null && selectedAnswer != null) {
			// Example: if the question with id 7 and the answer with id 7 are both marked, each is
			// removed from its list and both choices reset, so the next tap starts a new pair.
			if (selectedAnswer.getId() == selectedQuestion.getId()) {
				Tools.playInThread("http://media.example" + selectedQuestion.getVoice());
				items.remove(selectedQuestion);
				answerItems.remove(selectedAnswer);
				selectedAnswer = null;
				selectedQuestion = null;
				adapter.notifyDataSetChanged();
				adapter_answer.notifyDataSetChanged();
			} else {
				SoundPlayer.playsound(R.raw.error);
				text.setSlct(false);
				// The tapped side is let go in the model too, so the next tap pairs with what shows.
				if (text.getParent() == grid) {
					selectedQuestion.setSelected(false);
					selectedQuestion = null;
				} else {
					selectedAnswer.setSelected(false);
					selectedAnswer = null;
				}
				cx.errorCount++;
			}
			// Only items is checked; each match removes one entry from each list of equal starting
			// size, so both lists empty together.
			if (items.isEmpty()) {
				cx.nextPage();
			}
		} else {
			SoundPlayer.playsound(R.raw.click);
		}
	}

	/**
	 * Question-side adapter: it counts and draws items, showing each item's pinyin, and reads the
	 * field on every call, so refresh only needs to notify.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SimilarText text = (SimilarText) (convertView == null ? LayoutInflater.from(cx).inflate(
					R.layout.similar_text, null) : convertView);
			PolyphoneItem item = items.get(position);
			text.setText(item.getPinYin());
			if (item.isSelected()) {
				text.setSlct(true);
			} else {
				text.setSlct(false);
			}
			return text;
		}
	};
	/**
	 * Answer-side adapter with the same pattern over answerItems, showing the word instead of the
	 * pinyin.
	 */
	BaseAdapter adapter_answer = new BaseAdapter() {
		@Override
		public int getCount() {
			return answerItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SimilarText text = (SimilarText) (convertView == null ? LayoutInflater.from(cx).inflate(
					R.layout.similar_text, null) : convertView);
			PolyphoneItem item = answerItems.get(position);
			text.setText(item.getWord());
			if (item.isSelected()) {
				text.setSlct(true);
			} else {
				text.setSlct(false);
			}
			return text;
		}
	};

	/**
	 * Uses the view built in onCreateView, so it must run after the view exists.
	 */
	public void refresh(Polyphone polyphone) {
		((TextView) view.findViewById(R.id.answer)).setText(polyphone.getWord());
		items = polyphone.getItems();
		answerItems = (ArrayList<PolyphoneItem>) Tools.deepCopy(items);
		Collections.shuffle(answerItems);
		adapter.notifyDataSetChanged();
		adapter_answer.notifyDataSetChanged();
	}
}
