/*
 * Loads a book description from book.json in the given directory with Gson as soon as the parser
 * is built. It then turns each unit and its chapters into a two-level BookMenu. The getters only
 * read the fields that parse set. If the file cannot be read or parsed, the error is printed and
 * both menu and book stay null, so getBookName then returns null.
 */
package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.BookMenu.MenuItem;
import cm.nate.ilesson.entity.BookMenu.MenuItemChild;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.entity.ZhBook;
import cm.nate.ilesson.utils.FileTool;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChineseParser extends BaseParser{
	private String path;
	private BookMenu menu;
	private ZhBook book;
	
	public ChineseParser(String path){
		this.path = path;
		parse();
	}
	
	@Override
	public String getBookName() {
		if(menu != null){
			return menu.getName();
		}
		return null;
	}

	@Override
	public String getBookCoverPath() {
		// The path is only built here; whether the file exists is not checked.
		return (path + "/picture/cover.jpg");
	}

	@Override
	public BookMenu getBookMenu() {
		return menu;
	}
	
	public ZhBook getBook() {
		return book;
	}

	private void parse(){
		try{
			String json = FileTool.read(path + "/book.json");
	        Gson gson = new Gson();
	        Type type = new TypeToken<ZhBook>(){}.getType();
	        // Gson returns null for empty input, and getMenuFromBook then leaves menu null.
	        ZhBook book = gson.fromJson(json, type);
	        getMenuFromBook(book);
	        // The book is kept only after its menu has been built without throwing.
	        this.book = book;
		}catch(JsonSyntaxException e){
        	e.printStackTrace();
        }catch (IOException e) {
        	e.printStackTrace();
        }
	}
	
	private void getMenuFromBook(ZhBook book){
		if(book == null){
			return;
		}
		// The menu must exist before getItems runs, because the inner MenuItem and MenuItemChild
		// objects are created through it.
		menu = new BookMenu();
		menu.setName(book.getName());
		menu.setItem(getItems(book));
	}
	
	/**
	 * A missing units or chapters list counts as empty.
	 */
	private ArrayList<MenuItem> getItems(ZhBook book){
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    	MenuItem item = null;
		ArrayList<Unit> units = book.getUnits();
		ArrayList<Chapter> chapters = null;
		for(int i = 0; units != null && i < units.size(); ++i){
			Unit unit = units.get(i);
			item = menu.new MenuItem();
			// Unit and chapter indices are copied from the JSON as they are, not renumbered.
			item.setIndex(unit.getIndex());
			item.setName(unit.getName());
			
			ArrayList<MenuItemChild> chds = new ArrayList<MenuItemChild>();
			chapters = unit.getChapters(); 
			for(int j = 0; chapters != null && j < chapters.size(); ++j){
				MenuItemChild mic = menu.new MenuItemChild();
				Chapter chapter = chapters.get(j);
				mic.setIndex(chapter.getIndex());
				mic.setName(chapter.getTitle());
				chds.add(mic);
			}
			item.setChapters(chds);
			items.add(item);
		}
		return items;
	}
	
}
