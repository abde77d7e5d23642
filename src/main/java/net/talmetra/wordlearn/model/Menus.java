/*
 * Serializable holder for a book id, a menu index within it and that menu's list of word strings,
 * so it can travel through serialization such as Intent extras.
 */
package net.talmetra.wordlearn.model;

import java.io.Serializable;
import java.util.List;

public class Menus implements Serializable {

	private int book_id;
	private int menu_index;
	/**
	 * The list is stored and returned as given, so callers share it, and it may be null.
	 */
	private List<String> word;

	public Menus() {
	}

	public Menus(int book_id, int menu_index, List<String> word) {
		this.book_id = book_id;
		this.menu_index = menu_index;
		this.word = word;
	}

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public int getMenu_index() {
		return menu_index;
	}

	public void setMenu_index(int menu_index) {
		this.menu_index = menu_index;
	}

	public List<String> getWord() {
		return word;
	}

	public void setWord(List<String> word) {
		this.word = word;
	}

	@Override
	public String toString() {
		return "Menus [book_id=" + book_id + ", menu_index=" + menu_index
				+ ", word=" + word + "]";
	}

}
