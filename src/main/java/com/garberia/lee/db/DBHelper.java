/*
 * Wraps one SQLite database for two jobs: caching API responses under the MD5 digest of a request
 * key, and keeping search-history rows tagged with a scene number. Callers get the shared instance
 * from getInstance, and the table layouts and SQL names come from DbConfig. Each data method
 * reopens the database through that static instance and stores it in the shared db field before
 * querying, so getInstance must run before any of them. Writes of a cache object run on a single
 * background thread, while lookups and history calls run on the caller's thread.
 */
package com.garberia.lee.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garberia.lee.data.entity.ApiCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";


    private Context context;
    private SQLiteDatabase db;
    /**
     * Double-checked locking relies on volatile so other threads never see a partly built
     * instance.
     */
    private static volatile DBHelper dbHelper;


    public static DBHelper getInstance(Context context) {

        // A null context falls back to the top activity. Only the application context is kept, and
        // once the instance exists, later calls return it whatever context they pass.
        if (null == context) {
            context = ActivityUtils.getTopActivity();
        }
        if (null == dbHelper) {
            synchronized (DBHelper.class) {
                if (null == dbHelper) {
                    dbHelper = new DBHelper(context.getApplicationContext());
                }
            }
        }
        return dbHelper;
    }

    public DBHelper(Context context) {
        super(context, DbConfig.DB_NAME, null, DbConfig.DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs for a new database file, and again at the end of onUpgrade.
        db.execSQL(DbConfig.CREATE_API_RESULT_TABLE);
        db.execSQL(DbConfig.CREATE_SEARCH_HISTORY_TABLE);
        db.execSQL(DbConfig.CREATE_CITY_AREA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.i("onUpgrade===oldVersion==" + oldVersion + ";;newVersion==" + newVersion);

        // The history table is dropped only when upgrading from a version below 5, so newer
        // installs keep their search rows.
        if (oldVersion < 5) {
            dropTable(db, DbConfig.TB_SEARCH_HISTORY);
        }

        // The API cache is always rebuilt on upgrade, so cached responses are lost. The city area
        // table is never dropped here, so its rows survive.
        dropTable(db, DbConfig.TB_API_RESULT);
        dropTable(db, DbConfig.TB_RUSH_ALARM);

        // The IF NOT EXISTS in each CREATE lets the tables that were kept pass through without
        // error.
        onCreate(db);
    }

    /************************************************************************
     * 插入一条搜索记录
     ****************************************/
    public boolean insertHistoryOne(String text, int scene) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Each call adds a new row, even for text already stored; getSearchHistoryOne tells
        // whether it exists. insert returns -1 on failure, so the method returns true only for a
        // real row id.
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DbConfig.SEARCH_NAME, text);
        values.put(DbConfig.SEARCH_SCENE, scene);
        return 0 < db.insert(DbConfig.TB_SEARCH_HISTORY, null, values);
    }

    /**
     *   
     *     删除单个搜索记录
     * 
     */
    public boolean deleteHistoryOne(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        db = dbHelper.getWritableDatabase();
        // Removes every row with exactly this text, whatever its scene, and returns true if at
        // least one went.
        return 0 < db.delete(DbConfig.TB_SEARCH_HISTORY, DbConfig.SEARCH_NAME + "=?", new String[]{text});
    }

    /**
     *   
     * @param text
     *     是否存在
     * 
     */
    public boolean getSearchHistoryOne(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        db = dbHelper.getReadableDatabase();
        String sql = "select " + DbConfig.KEY_PRIMARY_ID + "  from " + DbConfig.TB_SEARCH_HISTORY + " where " + DbConfig.SEARCH_NAME + " = ?";
        Cursor cur = db.rawQuery(sql, new String[]{text});
        cur.moveToFirst();
        // Autoincrement ids start at 1, so any matching row passes. An empty result leaves the
        // cursor after the last row, and getInt is never reached.
        if (!cur.isAfterLast() && 0 < cur.getInt(0)) {
            cur.close();
            LogUtils.i(TAG, " insert=====  exist ");

            return true;
        }

        cur.close();
        LogUtils.i(TAG, " insert=====  notexist ");
        return false;

    }

    /************************************************************************************************************************
     * 插入一条api数据
     * 
     * @param result
     ************************************************************************************************************************/
    public void insertApiResult(final ApiCacheResult result) {
        // Queued on a single-thread pool, so inserts run one at a time in submission order and the
        // caller returns at once.
        ThreadUtils.getSinglePool().execute(new Runnable() {

            @Override
            public void run() {
                insertApiResult(result.getCode(), result.getApikey(), result.getUrl(), result.getMap(), result.getResult());

            }
        });
    }

    public void insertApiResult(int code, String key, String url, HashMap req, String result) {
        // An empty key or result writes nothing and gives no signal.
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(result)) {
            return;
        }

        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DbConfig.API_CODE, code);
        // Stores the MD5 hex digest rather than the raw key; getApiResult hashes the same way
        // before it looks the key up.
        values.put(DbConfig.API_KEY, EncryptUtils.encryptMD5ToString(key));
        values.put(DbConfig.API_URL, url);
        values.put(DbConfig.API_REQUEST, GsonUtils.toJson(req));
        values.put(DbConfig.API_RESULT, result);
        values.put(DbConfig.API_DATE, TimeUtils.getNowString());
        // Whole seconds: 12345 ms becomes 12.
        values.put(DbConfig.API_STAMP, (System.currentTimeMillis() / 1000));

        long id = db.insert(DbConfig.TB_API_RESULT, null, values);
        LogUtils.i(TAG, " insert===== " + id);

    }

    public ApiCacheResult getApiResult(String apikey) {

        ApiCacheResult cache = new ApiCacheResult();
        // An empty key gives an empty object rather than null; the same object comes back unfilled
        // when no row matches.
        if (StringUtils.isEmpty(apikey)) {
            return cache;
        }


        // the key is stored as its MD5 hex digest
        String key = EncryptUtils.encryptMD5ToString(apikey);

        db = dbHelper.getWritableDatabase();
        // Only rows with code 1 count. With max(_id), SQLite fills the other selected columns from
        // the row holding the largest id, so the newest entry for the key wins. Grouping on the
        // one key that was filtered yields at most one row.
        String sql = "select *,max(_id) from " + DbConfig.TB_API_RESULT + " where " + DbConfig.API_CODE + "=1 and " + DbConfig.API_KEY + " = '" + key + "' group by "
                + DbConfig.API_KEY;
        LogUtils.i(TAG, "sql=" + sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        // Runs at most once, since the query returns no more than one row.
        while (!cursor.isAfterLast()) {
            cache.setResult(cursor.getString(cursor.getColumnIndex(DbConfig.API_RESULT)));

            cache.setStamp(cursor.getLong(cursor.getColumnIndex(DbConfig.API_STAMP)));
            cursor.moveToNext();
        }
        cursor.close();

        return cache;

    }


    /************************************************************************************************************************
     * 判断是否存在改API数据
     * 
     * @param key
     ***********************************************************************************************************************/
    public boolean isExistApi(String key) {
        db = dbHelper.getReadableDatabase();
        // Compares the column directly, and insertApiResult fills that column with the MD5 digest,
        // so callers must pass the digest to match those rows.
        String sql = "select " + DbConfig.KEY_PRIMARY_ID + "  from " + DbConfig.TB_API_RESULT + " where " + DbConfig.API_KEY + " = ?";
        Cursor cur = db.rawQuery(sql, new String[]{key});
        cur.moveToFirst();
        if (!cur.isAfterLast() && 0 < cur.getInt(0)) {
            cur.close();
            LogUtils.i(TAG, " insert=====  exist ");

            return true;
        }

        cur.close();
        LogUtils.i(TAG, " insert=====  notexist ");
        return false;
    }

    /************************************************************************************************************************
     *   
     * @param tb
     **********************************************************************************************************************/
    public void dropTable(SQLiteDatabase db, String tb) {
        // DROP_TABLE ends in "if exists ", so a missing table raises no error.
        String sql = DbConfig.DROP_TABLE + tb;
        LogUtils.d(sql);
        db.execSQL(sql);
    }

    public void alterTableColumn(SQLiteDatabase db, String tb, String columnname, String columntype) {
        // The table and column names and the type are spliced into the SQL exactly as given.
        String sql = "alter table " + tb + " add column " + columnname + "  " + columntype;
        LogUtils.d(sql);
        db.execSQL(sql);
    }

    public void deleteAll(String table) {
        db = dbHelper.getWritableDatabase();
        // With a null where clause every row goes, but the table itself stays.
        db.delete(table, null, null);
    }

    public boolean deleteHistoryTag(int scene) {
        db = dbHelper.getWritableDatabase();
        // The scene is bound as its string form; returns true when any row was removed.
        return db.delete(DbConfig.TB_SEARCH_HISTORY, DbConfig.SEARCH_SCENE + "=?", new String[]{String.valueOf(scene)}) > 0;
    }

    /**
     * Latest cached entry per api key, newest first.
     */
    public List<ApiCacheResult> appHttpLog() {
        List<ApiCacheResult> list = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        // The brackets quote the column name. The subquery keeps the largest id per key, so the
        // outer query returns one row, the newest, for each key.
        String subsql = "select max(_id) from " + DbConfig.TB_API_RESULT + " group by [" + DbConfig.API_KEY + "]";
        String sql = "select * from " + DbConfig.TB_API_RESULT + " where _id in (" + subsql + ") order by _id desc ";
        LogUtils.i(TAG, "sql=" + sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Only date, url, request and result are read; code and stamp are left unset.
            ApiCacheResult cache = new ApiCacheResult();
            cache.setDate(cursor.getString(cursor.getColumnIndex(DbConfig.API_DATE)));
            cache.setUrl(cursor.getString(cursor.getColumnIndex(DbConfig.API_URL)));
            cache.setRequest(cursor.getString(cursor.getColumnIndex(DbConfig.API_REQUEST)));
            cache.setResult(cursor.getString(cursor.getColumnIndex(DbConfig.API_RESULT)));
            list.add(cache);

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public boolean insertChatInfo(String text, int scene) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Writes the same two columns into the search history table, so these rows are seen and
        // removed by the history lookups and deletes.
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DbConfig.SEARCH_NAME, text);
        values.put(DbConfig.SEARCH_SCENE, scene);
        return 0 < db.insert(DbConfig.TB_SEARCH_HISTORY, null, values);
    }


}
