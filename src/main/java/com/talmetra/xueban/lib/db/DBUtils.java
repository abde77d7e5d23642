/*
 * Reads and writes the book table through DBOpenHelper and maps between table rows and Book
 * objects. makeResource builds a Book from the current cursor row, and makeContentValuesNoID turns
 * a Book into column values without _id. The queries match on the separate id column or on item,
 * while delete and modify match on the autoincrement _id. These two keys are different values, so
 * callers must pass the right one.
 */
package com.talmetra.xueban.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmetra.xueban.lib.model.Book;

import java.util.ArrayList;

public class DBUtils {

	/**
	 * All DBUtils instances open the same database file.
	 */
	private final String DB_NAME = "db_book";
	
	private DBOpenHelper helper;
	
	public DBUtils(Context context){
		helper = new DBOpenHelper(context, DB_NAME);
	}
	
	//按日期倒序查询最近的记录（最多6条）
	public ArrayList<Book> queryByItem(int item){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Since date is stored as text, the descending order is lexical rather than chronological.
		Cursor cursor = db.query("book", null, "item = ?", new String[]{ item+"" }, null, null, "date desc");
		ArrayList<Book> resList = new ArrayList<Book>();
		cursor.moveToFirst();
		if(cursor.getCount() == 0){
			cursor.close();
			db.close();
			return resList;
		}
		int i = 0;
		// With i counting from 0 to 5, the loop keeps at most six rows. With ten matching rows it
		// adds six. With three rows, moveToNext returns false after the third and the loop stops
		// with three.
		while (i<=5) {
			Book res = makeResource(cursor);
			resList.add(res);
			i++;
			if(!cursor.moveToNext())break;
		}
        cursor.close();  
        db.close();
		return resList;
	}
	
	//查询id是否存在
	public Book queryExist(int id){
		SQLiteDatabase db = helper.getReadableDatabase();
		// If several rows share the same id, only the first row the cursor returns is built.
		Cursor cursor = db.query("book", null, "id = ?", new String[]{ id+"" }, null, null, null);
		cursor.moveToFirst();
		if(cursor.getCount() == 0){
			cursor.close();
			db.close();
			return null;
		}
		Book res = makeResource(cursor);
        cursor.close();  
        db.close();
		return res;
	}
	
	// 从Cursor中获得String表格栏位
	private String getString(Cursor cursor, String columnName) {
		// Columns are looked up by name, so the mapping does not depend on the column order in the
		// table.
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	// 从Cursor中获得int表格栏位
	private int getInt(Cursor cursor, String columnName) { 
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	// 从Cursor当前行构造Book
	private Book makeResource(Cursor cursor){
		Book book = new Book();
		book.set_id(getInt(cursor, "_id"));
		book.setItem(getInt(cursor, "item"));
		book.setId(getInt(cursor, "id"));
		book.setCover(getString(cursor, "cover"));
		book.setName(getString(cursor, "name"));
		book.setSubject(getInt(cursor, "subject"));
		book.setDate(getString(cursor, "date"));
		book.setTag(getInt(cursor, "tag"));
		book.setInfo(getString(cursor, "info"));
		return book;
	}
	
	// 构造不含_id的ContentValues
	private ContentValues makeContentValuesNoID(Book res){
		ContentValues values = new ContentValues();
		values.put("id", res.getId());
		values.put("item", res.getItem());
		values.put("cover", res.getCover());
		values.put("name", res.getName());
		values.put("subject", res.getSubject());
		values.put("date", res.getDate());
		values.put("tag", res.getTag());
		values.put("info", res.getInfo());
		return values;
	}
	
	//插入book表
	public boolean insert(Book res){
		SQLiteDatabase db = helper.getWritableDatabase();
		// insert returns -1 when the row is rejected, for example by a NOT NULL constraint on name
		// or cover, and the method then returns false.
		long handle = db.insert("book", null, makeContentValuesNoID(res));
        db.close();
		return handle != -1;
	}
	
	//从book表删除
	public boolean delete(int id){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on _id, not on the id column, and returns true only when at least one row was
		// deleted.
		long handle = db.delete("book", "_id = ?", new String[] { id+"" });				
        db.close();
		return handle > 0;
	}
	
	//在book表修改
	public boolean modify(int id, Book res){
		SQLiteDatabase db = helper.getWritableDatabase();
		// update returns the number of rows it changed. That number is 0, and the result false,
		// when no row has that _id.
		long handle = db.update("book", makeContentValuesNoID(res), "_id = ?", new String[] { id+"" });
		return handle > 0;
	}
	
}
