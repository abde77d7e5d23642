/*
 * Holds the database file name, the schema version and, for each table, its name, its column names
 * and the CREATE statement built from them. DBHelper reads these constants to create, drop and
 * query its tables. Each CREATE string is put together from the name constants above it, so
 * renaming a constant changes both the schema and every SQL string DBHelper builds from it.
 */
package com.garberia.lee.db;

public class DbConfig {

    public static final String KEY_PRIMARY_ID = "_id";
    public static final String DB_NAME = "lee.db";
    /**
     * A higher value makes SQLiteOpenHelper call DBHelper.onUpgrade with the old and new numbers
     * on existing databases.
     */
    public static final int DB_VERSION = 1;//数据库版本号
    public static final String DROP_TABLE = "drop table if exists ";


    /**
     * 创建一个关于  Api_Result 的表
     */
    public static final String TB_API_RESULT = "tb_api_result";

    public static final String API_CODE = "api_code";
    public static final String API_KEY = "api_key";
    public static final String API_URL = "api_url";
    public static final String API_REQUEST = "api_request";
    public static final String API_RESULT = "api_result";
    public static final String API_DATE = "api_date";
    public static final String API_STAMP = "api_stamp";

    /**
     * api_stamp is declared TEXT, so the whole seconds that DBHelper writes are stored as text,
     * and Cursor.getLong converts them back on read.
     */
    public static final String CREATE_API_RESULT_TABLE = "create table IF NOT EXISTS " + TB_API_RESULT + " ( " + " " + KEY_PRIMARY_ID + "  integer primary key autoincrement" + " , "
            + API_CODE + " integer " + " , " + API_KEY + " TEXT " + " , " + API_URL + " TEXT  " + " , " + API_REQUEST + " TEXT  " + " , " + API_RESULT
            + " TEXT  " + " , " + API_DATE + " TEXT  " + " , " + API_STAMP + " TEXT  " + " )";


    /**
     * 搜索记录
     */
    public static final String TB_SEARCH_HISTORY = "tb_search_history";

    public static final String SEARCH_NAME = "search_name";
    public static final String SEARCH_SCENE = "search_scene";

    /**
     * search_scene holds the integer tag that DBHelper matches when it deletes history by scene.
     */
    public static final String CREATE_SEARCH_HISTORY_TABLE = "create table IF NOT EXISTS " + TB_SEARCH_HISTORY + " ( " + " " + KEY_PRIMARY_ID + "  integer primary key autoincrement" + " , "
            + SEARCH_NAME + " TEXT" + " ," + SEARCH_SCENE + " integer" + " )";


    /**
     * 城市区域 信息
     */
    public static final String TB_CITY_AREA = "tb_city_area";
    public static final String CITY_PARENT_ID = "parent_id";
    public static final String AREA_ID = "area_id";
    public static final String AREA_NAME = "area_name";

    /**
     * Parent id, area id and area name are all stored as text, so any comparison against them is a
     * string comparison.
     */
    public static final String CREATE_CITY_AREA_TABLE = "create table IF NOT EXISTS " + TB_CITY_AREA + " ( " + " " + KEY_PRIMARY_ID + "  integer primary key autoincrement" + " , "
            + CITY_PARENT_ID + "  TEXT " + " , " + AREA_ID + " TEXT  " + " , " + AREA_NAME + " TEXT  " + " )";


    /**
     * IM
     */
    public static final String TB_IM_SINGLE = "tb_im_single";
    public static final String SINGLE_MSG_INFO = "single_msg_info";
    public static final String SINGLE_CHAT_ID = "chat_id";
    public static final String SINGLE_RED_PACK_ID = "red_pack_id";

    /**
     * The single and group tables use the same column names, chat_id and red_pack_id, as their
     * counterparts.
     */
    public static final String CREATE_IM_SINGLE_TABLE = "create table IF NOT EXISTS " + TB_IM_SINGLE + " ( " + " " + KEY_PRIMARY_ID + "  integer primary key autoincrement" + " , "
            + SINGLE_MSG_INFO + " TEXT" + " ," + SINGLE_CHAT_ID + " integer" + " ," + SINGLE_RED_PACK_ID + " integer" + " )";

    /**
     * IM
     */
    public static final String TB_IM_GROUP = "tb_im_group";
    public static final String GROUP_MSG_INFO = "group_msg_info";
    public static final String GROUP_CHAT_ID = "chat_id";
    public static final String GROUP_RED_PACK_ID = "red_pack_id";

    public static final String CREATE_IM_GROUP_TABLE = "create table IF NOT EXISTS " + TB_IM_GROUP + " ( " + " " + KEY_PRIMARY_ID + "  integer primary key autoincrement" + " , "
            + GROUP_MSG_INFO + " TEXT" + " ," + GROUP_CHAT_ID + " integer" + " ," + GROUP_RED_PACK_ID + " integer" + " )";


    /**
     * DBHelper.onUpgrade drops this table, and the if exists in DROP_TABLE keeps that drop from
     * failing when the table is absent.
     */
    public static final String TB_RUSH_ALARM = "tb_rush_alarm";
}
