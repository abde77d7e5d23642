/*
 * Runs a word-splitting matching game in a grid. Each word of a Figure is cut into its first
 * character and the rest, both tiles keep the word's id, and the list is shuffled. The first tap
 * selects a tile, and a tap on its partner with the same id removes both tiles and plays that
 * word's voice. A tap on any other tile moves the selection and adds one to the host activity's
 * error count. Every tap calls the host's startTime, emptying the list asks the host for the next
 * page, and refresh deals a new Figure into the same grid.
 */
package com.talmetra.scanner.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.FigureMain;
import com.talmetra.scanner.model.Figure;
import com.talmetra.scanner.model.FigureItem;
import com.talmetra.scanner.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.SimilarText;

import java.util.ArrayList;
import java.util.Collections;

public class FigureFragment extends Fragment {
	private View view;
	private FigureMain cx;
	private Figure figure;
	/**
	 * Holds two tiles per source word; for example a word "ABCD" gives tiles "A" and "BCD" with
	 * the same id, so a pair is found by id and not by text.
	 */
	private ArrayList<FigureItem> items;
	/**
	 * The first tile of the current pair attempt, or null; the click handler compares it by
	 * reference, so tapping the same tile again deselects it while another tile with equal text
	 * does not.
	 */
	private FigureItem selected;
	private GridView grid;

	public FigureFragment() {
		items = new ArrayList<FigureItem>();

	}

	public FigureFragment(Figure figure) {
		this.figure = figure;
		ArrayList<FigureItem> list = figure.getItems();
		items = new ArrayList<FigureItem>();
		for (int i = 0; i < list.size(); i++) {
			FigureItem item = list.get(i);
			items.add(new FigureItem(item.getId(), subFirst(item.getWord()), item.getVoice()));
			items.add(new FigureItem(item.getId(), subLast(item.getWord()), item.getVoice()));
		}
		Collections.shuffle(items);
	}

	/**
	 * Cuts by char index, so a word must hold at least one char; an empty word throws
	 * StringIndexOutOfBoundsException here.
	 */
	private String subFirst(String string) {
		return string.substring(0, 1);
	}

	/**
	 * A one-char word gives an empty second tile.
	 */
	private String subLast(String string) {
		return string.substring(1);
	}

	@Override
	public void onAttach(Activity activity) {
		cx = ((FigureMain) activity);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads items, so the fragment must be built with the Figure constructor; the no-arg one
		// leaves items empty.
		view = inflater.inflate(R.layout.figure_page, null);
		setupView();
		return view;
	}

	private void setupView() {
		grid = (GridView) view.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cx.startTime();
				SimilarText text = (SimilarText) view;
				if (selected == null) {
					selected = items.get(position);
					SoundPlayer.playsound(R.raw.click);
					text.setSlct(true);
					return;
				} else {
					FigureItem item = items.get(position);
					if (item == selected) {
						SoundPlayer.playsound(R.raw.remove);
						text.setSlct(false);
						selected = null;
						return;
					}
					// Two different tile objects have equal ids only when both came from the same
					// source word.
					if (item.getId() == selected.getId()) {
						Tools.playInThread("http://media.example" + selected.getVoice());
						items.remove(selected);
						items.remove(item);
						selected = null;
						adapter.notifyDataSetChanged();
					} else {
						selected.setSelected(false);
						item.setSelected(true);
						adapter.notifyDataSetChanged();
						selected = item;
						SoundPlayer.playsound(R.raw.click);
						cx.errorCount++;
					}
					if (items.isEmpty()) {
						cx.nextPage();
					}
				}
			}
		});
	}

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
			// A recycled view keeps the previous tile's text and highlight, so both are set again
			// from the item for every position.
			SimilarText text = (SimilarText) (convertView == null ? LayoutInflater.from(cx).inflate(
					R.layout.similar_text, null) : convertView);
			FigureItem item = items.get(position);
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
	 * Replaces the list with a new object; the adapter reads the items field on each call, so
	 * notifyDataSetChanged is enough to show the new tiles.
	 */
	public void refresh(Figure figure) {
		ArrayList<FigureItem> list = figure.getItems();
		items = new ArrayList<FigureItem>();
		for (int i = 0; i < list.size(); i++) {
			FigureItem item = list.get(i);
			items.add(new FigureItem(item.getId(), subFirst(item.getWord()), item.getVoice()));
			items.add(new FigureItem(item.getId(), subLast(item.getWord()), item.getVoice()));
		}
		Collections.shuffle(items);
		adapter.notifyDataSetChanged();
	}
}
