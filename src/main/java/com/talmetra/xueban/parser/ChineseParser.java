/*
 * Downloads book.json from the given base path during construction, maps it with Gson to a ZhBook,
 * and converts its units and chapters into a two-level BookMenu. The getters only return what the
 * constructor stored. On a JSON or I/O failure, menu and book stay null and errorCode stays -1.
 * The cover path is built from the base path without any request.
 */
package com.talmetra.xueban.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.scanner.model.Chapter;
import com.talmetra.scanner.model.Unit;
import com.talmetra.scanner.model.ZhBook;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.xueban.entity.BookMenu;
import com.talmetra.xueban.entity.BookMenu.MenuItem;
import com.talmetra.xueban.entity.BookMenu.MenuItemChild;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 语文教材解析器
 */
public class ChineseParser extends BaseParser {

	private String path;
	private BookMenu menu;
	private ZhBook book;

	public ChineseParser(String path) {
		this.path = path;
		parse();
	}

	public String getBookName() {
		// Null here means parsing failed or the JSON body was empty.
		if (menu != null) {
			return menu.getName();
		}
		return null;
	}

	public String getBookCoverPath() {
		return path + "/picture/cover.jpg";
	}

	public BookMenu getBookMenu() {
		return menu;
	}

	public ZhBook getBook() {
		return book;
	}

	/**
	 * 从服务器获取数据并解析
	 */
	private void parse() {
		try {
			String txt = HTTPTool.getString(path + "/book.json", null, 0, "UTF-8");
			Gson gson = new Gson();
			// The TypeToken subclass gives Gson the target type at run time.
			Type type = new TypeToken<ZhBook>() {

			}.getType();
			ZhBook b = gson.fromJson(txt, type);
			if (b == null) {
				return;
			}
			// The menu is built before book is assigned; missing units or chapters count as empty.
			getMenuFromBook(b);
			this.book = b;
			// Reached only after a non-null book has been converted, so 0 means both menu and book
			// are set.
			errorCode = 0;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 将目录信息从book中提取出来
	 */
	private void getMenuFromBook(ZhBook book) {
		// Gson returns null for an empty body; then no menu is built.
		if (book == null) {
			return;
		}
		menu = new BookMenu();
		menu.setName(book.getName());
		menu.setItem(getItems(book));
	}

	/**
	 * 从book中解析并获取目录下的各个子项
	 */
	private ArrayList<MenuItem> getItems(ZhBook book) {
		ArrayList<MenuItem> item = new ArrayList<MenuItem>();
		// 遍历所有单元
		ArrayList<Unit> units = book.getUnits();
		for (int i = 0; units != null && i < units.size(); i++) {
			Unit unit = units.get(i);
			// MenuItem is an inner class of BookMenu, so menu must already exist; getMenuFromBook
			// assigns it before calling this method.
			MenuItem w = menu.new MenuItem();
			w.setIndex(unit.getIndex()); // 序号
			w.setName(unit.getName()); // 名字
			// 遍历单元下的所有章节信息
			ArrayList<MenuItemChild> itemChilds = new ArrayList<MenuItemChild>();
			ArrayList<Chapter> chapters = unit.getChapters();
			for (int j = 0; chapters != null && j < chapters.size(); j++) {
				MenuItemChild child = menu.new MenuItemChild();
				Chapter c = chapters.get(j);
				child.setIndex(c.getIndex());
				// The chapter title, not its name, becomes the child label.
				child.setName(c.getTitle());
				itemChilds.add(child);
			}
			w.setChapters(itemChilds);
			item.add(w);
		}
		return item;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
