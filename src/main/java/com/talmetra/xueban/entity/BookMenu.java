/*
 * A mutable tree filled through setters: a BookMenu holds MenuItem units, and each unit holds
 * MenuItemChild chapters. Both nested classes are inner, not static, so creating one needs an
 * enclosing instance, as in menu.new MenuItem().
 */
package com.talmetra.xueban.entity;

import java.util.ArrayList;

/**
 * The contents of a textbook, as the parsers read it: its name, the page it starts at, the number
 * of pages, whether pages are shown two side by side, and its units (MenuItem) with their
 * chapters (MenuItemChild).
 */
public class BookMenu {
	private String name;
	private int start;
	private int count;
	private boolean flag_left_right;
	/**
	 * Null until setItem is called; the setter stores the list as given, without copying it.
	 */
	private ArrayList<MenuItem> item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFlag_left_right(boolean flag_left_right) {
		this.flag_left_right = flag_left_right;
	}

	public ArrayList<MenuItem> getItem() {
		return item;
	}

	public void setItem(ArrayList<MenuItem> item) {
		this.item = item;
	}

	/** A unit of the book. */
	public class MenuItem {
		private int index;
		private String name;
		/**
		 * Null until setChapters is called, like the book's own item list.
		 */
		private ArrayList<MenuItemChild> chapters;

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<MenuItemChild> getChapters() {
			return chapters;
		}

		public void setChapters(ArrayList<MenuItemChild> chapters) {
			this.chapters = chapters;
		}
	}

	/** A chapter of a unit. */
	public class MenuItemChild {
		private int index;
		private String name;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
