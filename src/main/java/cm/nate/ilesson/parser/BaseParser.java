/*
 * Declares what every book parser must supply: the book's title, its cover image path and its
 * menu.
 */
package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;

public abstract class BaseParser {

	public abstract String getBookName();
	
	public abstract String getBookCoverPath();
	
	public abstract BookMenu getBookMenu();
}
