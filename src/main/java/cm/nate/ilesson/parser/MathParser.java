/*
 * Builds a flat book menu from math.json in the given directory, which holds a JSON array of
 * chapters. The title comes from the constructor. Nothing is read until getBookMenu is called, and
 * each call re-reads the file and replaces chapters, so getChapter depends on getBookMenu having
 * run first.
 */
package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.BookMenu.MenuItem;
import cm.nate.ilesson.entity.MathChapter;
import cm.nate.ilesson.utils.FileTool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MathParser extends BaseParser {

	private String path;
	private String name;
	private ArrayList<MathChapter> chapters;
	
	public MathParser(String path, String name){
		this.path = path;
		this.name = name;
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
		return getMenuFromJson();
	}
	
	private BookMenu getMenuFromJson() {
		BookMenu book = new BookMenu();
		book.setName(name);
		try{
			String json = FileTool.read(path + "/math.json");
	        Gson gson = new Gson();
	        Type type = new TypeToken<ArrayList<MathChapter>>(){}.getType();
	        chapters =  gson.fromJson(json, type);
	        
	        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
			MenuItem item;
			MathChapter chapter;
			// If the file is empty, Gson returns null and this loop throws. The catch below then
			// returns a menu that has only the name set.
			for(int i = 0; i < chapters.size(); ++i){
				item = book.new MenuItem();
				// menu indices are 1-based
				item.setIndex(i+1);
				chapter = chapters.get(i);
				item.setName(chapter.getName());
				items.add(item);
			}
	        book.setItem(items);
		}catch(Exception e){
			e.printStackTrace();
		}
		return book;
	}
	
	/**
	 * The index is zero-based while menu indices start at 1, so menu item 3 is getChapter(2).
	 */
	public MathChapter getChapter(int index){
		return chapters.get(index);
	}
}
