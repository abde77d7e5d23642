/*
 * Builds a scrollable vertical menu of chapters from a BookMenu for an ActBookMenu. addView clears
 * the list, then adds one inflated row per chapter with a divider under each row, plus an extra
 * divider after each unit. Tapping a row asks the activity to play the Chapter found in the ZhBook
 * at the same unit and chapter position. The row whose running 1-based position equals the
 * activity's selectedIndex is kept in selectedView.
 */
package com.talmetra.xueban.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Chapter;
import com.talmetra.scanner.model.Unit;
import com.talmetra.scanner.model.ZhBook;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.ActBookMenu;
import com.talmetra.xueban.entity.BookMenu;

import java.util.ArrayList;

public class ZhMenuView extends ScrollView {

	private LinearLayout view;
	private ZhBook book;
	private ActBookMenu cx;
	public View selectedView = null;

	public ZhMenuView(Context context) {
		super(context);
		// The context has to be an ActBookMenu, or this cast throws.
		this.cx = (ActBookMenu) context;
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		this.addView(view);
	}

	/**
	 * An overload, not an override of ViewGroup.addView. It removes the old rows first, so each
	 * call replaces the menu.
	 */
	public void addView(BookMenu bookMenu, ZhBook book) {
		view.removeAllViews();
		this.book = book;
		ArrayList<BookMenu.MenuItem> item = bookMenu.getItem();
		// Counts chapters across all units from 1. If unit 0 has 3 chapters, the second chapter of
		// unit 1 is 5.
		int index = 1;
		for(int i=0; i<item.size(); i++) {
			ArrayList<BookMenu.MenuItemChild> chs = item.get(i).getChapters();
			for(int j=0; j<chs.size(); j++) {
				BookMenu.MenuItemChild itm = chs.get(j);
				View v = makeView(i, itm.getIndex(), itm.getName(), j);
				view.addView(v);
				
				// A selectedIndex of -1 means nothing is selected. When no row matches,
				// selectedView keeps whatever an earlier call stored.
				if(-1!=cx.selectedIndex&&index==cx.selectedIndex) {
					selectedView = v;
				}
				
				view.addView(getLineView());
				
				index++;
			}
			
			view.addView(getLineView());
		}
		
	}
	
	/**
	 * Builds a unit heading; tapping it plays the whole unit at that position, with no chapter.
	 */
	private View makeUnitView(final int index, String name) {
		TextView tv = new TextView(cx);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(R.drawable.item_alive);
		tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(20);
		tv.setPadding(0, 20, 0, 20);
		tv.setText(name);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cx.startChinesePlayer(getUnit(index), null);
			}
		});
		return tv;
	}
	
	/**
	 * A full-width divider, 2 pixels high.
	 */
	private View getLineView() {
		TextView tv = new TextView(cx);
		tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2));
		tv.setBackgroundResource(R.drawable.line);
		return tv;
	}
	
	/**
	 * colorIndex is the chapter's position within its unit. It picks the colour of the number
	 * badge and locates the chapter to play.
	 */
	private View makeView(final int unitIndex, int index, String name, final int colorIndex) {
		LinearLayout layout = (LinearLayout)cx.getLayoutInflater().inflate(R.layout.pt_menu_item, null);
		layout.setBackgroundResource(R.drawable.item_alive);
		
		TextView num = (TextView)layout.findViewById(R.id.item_num);
		TextView txt = (TextView)layout.findViewById(R.id.item_text);
		
		// Shows the chapter's own index from the menu data, which need not match the running
		// position.
		num.setText(""+index);
		txt.setText(name);
		num.setBackgroundColor(Tools.getColorByNameLength(colorIndex));
		
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chapter is looked up by its unit and chapter positions in the book, not by
				// the number shown.
				cx.startChinesePlayer(null, getChapter(unitIndex, colorIndex));
			}
		});
		
		return layout;
	}
	
	/**
	 * Returns null when the book has no units or the index is past the end; the activity then
	 * receives null.
	 */
	private Unit getUnit(int index) {
		ArrayList<Unit> units = book.getUnits();
		if(null!=units&&units.size()>index) {
			return units.get(index);
		}
		return null;
	}
	
	/**
	 * Returns null unless both the unit and the chapter position are in range.
	 */
	private Chapter getChapter(int unitIndex, int chapterIndex) {
		ArrayList<Unit> units = book.getUnits();
		if(null!=units&&units.size()>unitIndex) {
			ArrayList<Chapter> chapters = units.get(unitIndex).getChapters();
			if(null!=chapters&&chapters.size()>chapterIndex) {
				return chapters.get(chapterIndex);
			}
		}
		return null;
	}
}
