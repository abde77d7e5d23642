/*
 * Builds a scrolling table of contents for a book: a unit title row for each menu unit, a row for
 * each chapter, and divider lines, all in one vertical LinearLayout. addView(BookMenu, ZhBook)
 * rebuilds the rows from the menu. Clicks map a row's unit and chapter positions back into the
 * ZhBook to open the hosting Menu's player. A unit row passes a Unit and null; a chapter row
 * passes null and a Chapter. While building, a running chapter count across all units finds the
 * row matching the activity's selectedIndex.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.nate.ilesson.Menu;
import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.entity.ZhBook;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.android.lib.R;

import java.util.ArrayList;

public class ZhMenuView extends ScrollView {

	private Menu cx;
	private LinearLayout view;
	private ZhBook book;
	/**
	 * The chapter row whose 1-based running position across all units equals cx.selectedIndex. A
	 * build that finds no match leaves it unchanged.
	 */
	public View selectedView = null;

	public ZhMenuView(Context context) {
		super(context);
		// The context must be a Menu activity; its selectedIndex and startChinesePlayer are used.
		cx = (Menu) context;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView holds a single child, so every row goes into this LinearLayout.
		addView(view);
	}

	/**
	 * Overloads ViewGroup.addView rather than overriding it. A null argument leaves the current
	 * rows in place. Clearing first keeps repeated calls from duplicating rows.
	 */
	public void addView(BookMenu menu, ZhBook book) {
		if (menu == null || book == null) {
			return;
		}
		view.removeAllViews();
		this.book = book;
		ArrayList<BookMenu.MenuItem> item = menu.getItem();
		// 记录全局章节索引（用于匹配当前播放的章节）
		int chapterIndex = 1;
		for (int i = 0; i < item.size(); i++) {
			BookMenu.MenuItem menuItem = item.get(i);
			// 单元标题
			view.addView(makeUnitView(i, menuItem.getName()));
			// 添加分割线
			view.addView(getLineView());
			ArrayList<BookMenu.MenuItemChild> child = menuItem.getChapters();
			for (int j = 0; j < child.size(); j++) {
				BookMenu.MenuItemChild children = child.get(j);
				// 章节名
				View childView = makeView(i, children.getIndex(),
						children.getName(), j);
				view.addView(childView);
				// 记录当前阅读的章节
				if ((-1 != cx.selectedIndex) && chapterIndex == cx.selectedIndex) {
					selectedView = childView;
				}
				// 添加分割线
				view.addView(getLineView());
				chapterIndex++;
			}
			// 添加分割线
			view.addView(getLineView());
		}
	}

	/**
	 * 生成单元标题栏目
	 * 
	 * @param selectUnit
	 *            单元
	 * @param title
	 *            标题
	 * @return 单元标题视图
	 */
	private View makeUnitView(final int selectUnit, String title) {
		TextView textView = new TextView(cx);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setBackgroundResource(R.drawable.item_alive);
		// 文本居中
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		textView.setPadding(0, 20, 0, 20);
		textView.setText(title);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cx.startChinesePlayer(getUnit(selectUnit), null);
			}
		});
		return textView;
	}

	private View getLineView() {
		TextView line = new TextView(cx);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 2);
		line.setLayoutParams(lp);
		line.setBackgroundResource(R.drawable.line);
		return line;
	}

	/**
	 * cIndex is shown as the row number only. Lookup on click uses the positions selectUnit and
	 * selectChapter. The badge colour comes from the chapter's position within its unit.
	 */
	private View makeView(final int selectUnit, int cIndex, String name,
			final int selectChapter) {
		LinearLayout view = (LinearLayout) cx.getLayoutInflater().inflate(
				R.layout.pt_menu_item, null);
		view.setBackgroundResource(R.drawable.item_alive);
		TextView index = (TextView) view.findViewById(R.id.item_num);
		TextView chapterName = (TextView) view.findViewById(R.id.item_text);
		index.setText(cIndex + "");
		chapterName.setText(name);
		index.setBackgroundColor(Tools.getColorByNameLength(selectChapter));
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cx.startChinesePlayer(null,
						getChapter(selectUnit, selectChapter));
			}
		});
		return view;
	}

	/**
	 * Returns null when the book has no unit list or the position is past its end.
	 */
	private Unit getUnit(int unit) {

		ArrayList<Unit> units = book.getUnits();
		if (null != units && units.size() > unit) {
			return units.get(unit);
		}
		return null;
	}

	/**
	 * Returns null unless both the unit and the chapter position exist in the book's lists.
	 */
	private Chapter getChapter(int unit, int chapter) {
		ArrayList<Unit> units = book.getUnits();
		if (null != units && units.size() > unit) {
			ArrayList<Chapter> chapters = units.get(unit).getChapters();
			if (null != chapters && chapters.size() > chapter) {
				return chapters.get(chapter);
			}
		}
		return null;
	}
}
