/*
 * Builds a flat BookMenu from math.json under the base path, which Gson reads as a list of
 * MathChapter. Each chapter becomes an item numbered from 1 in list order. The book name comes
 * from the caller, not the file. The parsed list is kept so getChapter can return a chapter by
 * position.
 */
package com.talmetra.xueban.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.scanner.model.MathChapter;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.xueban.entity.BookMenu;
import com.talmetra.xueban.entity.BookMenu.MenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 数学教材解析器
 */
public class MathParser extends BaseParser {

	private BookMenu menu;
	private String path;
	private String name;
	private ArrayList<MathChapter> chapters;

	public MathParser(String path, String name) {
		this.path = path;
		this.name = name;
		menu = getMenuFromJson();
	}

	@Override
	public String getBookName() {
		return name;
	}

	@Override
	public String getBookCoverPath() {
		return path + "/book.png";
	}

	@Override
	public BookMenu getBookMenu() {
		return menu;
	}

	/**
	 * 从json文件中获取信息
	 */
	private BookMenu getMenuFromJson() {
		// The menu is created and named before the download, so the constructor still receives a
		// named menu if anything below fails.
		BookMenu menu = new BookMenu();
		menu.setName(name);
		String txt;
		try {
			txt = HTTPTool.getString(path + "/math.json", null, 0, "UTF-8");
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<MathChapter>>() {

			}.getType();
			chapters = gson.fromJson(txt, type);
			ArrayList<MenuItem> list = new ArrayList<MenuItem>();
			for (int i = 0; i < chapters.size(); i++) {
				MenuItem item = menu.new MenuItem();
				// Numbering is one-based, so the third chapter gets index 3 and corresponds to
				// getChapter(2).
				item.setIndex(i + 1);
				item.setName(chapters.get(i).getName());
				list.add(item);
			}
			menu.setItem(list);
			errorCode = 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return menu;
	}

	/**
	 * 获取指定章节中的内容
	 */
	public MathChapter getChapter(int position) {
		// The position is zero-based; an index outside the list throws IndexOutOfBoundsException.
		return chapters.get(position);
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

}
