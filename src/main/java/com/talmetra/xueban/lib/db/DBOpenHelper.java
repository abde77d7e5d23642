/*
 * SQLiteOpenHelper for a single table, book, at schema version 1. onCreate runs the CREATE
 * statement once for a new database. onUpgrade drops the table and creates it again, so every
 * stored row is lost whenever the version passed in rises.
 */
package com.talmetra.xueban.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{

	private static final int VERSION = 1;
	
	/**
	 * SQLite assigns _id itself. Name, cover, item and subject are NOT NULL, so inserting a row
	 * with a null name or cover fails. The id, tag, info and date columns accept null, and date is
	 * text.
	 */
	public static final String sql = "Create TABLE book(" +
			"[_id] integer PRIMARY KEY AUTOINCREMENT," +
			" [item] integer NOT NULL," +
			" [id] integer," +
			" [name] varchar(64) NOT NULL," +
			" [cover] varchar(64) NOT NULL," +
			" [subject] integer NOT NULL," +
			" [tag] integer," +
			" [info] varchar(64)," +
			" [date] varchar(64))";
	
	public DBOpenHelper(Context context, String name) {  
        // Always opens with the default cursor factory and the fixed VERSION.
        this(context, name, null, VERSION);  
    }

    public DBOpenHelper(Context context, String name,  
            SQLiteDatabase.CursorFactory factory, int version) {  
        super(context, name, factory, version);  
    }  

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop has to come first, because the CREATE statement has no IF NOT EXISTS and would
        // fail on a table that already exists.
        db.execSQL("drop table if exists book");  
        onCreate(db); 
	}

}
