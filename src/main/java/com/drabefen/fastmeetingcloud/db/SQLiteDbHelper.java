/*
 * Opens the local fsmeeting.db database and creates its single table, contacts. Telephone is the
 * primary key, so each number holds at most one row.
 */
package com.drabefen.fastmeetingcloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：电话会议的联系人表 contacts，以电话号码为主键（ContactsDao 用 replace 写入）
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fsmeeting.db";
    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DB_VERSION = 1;

    public SQLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts ("
                + "id INTEGER, "
                + "userid INTEGER, "
                + "username TEXT, "
                + "telephone TEXT PRIMARY KEY, "
                + "email TEXT, "
                + "address TEXT, "
                + "rank TEXT, "
                + "company TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and every stored contact, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS contacts");
        onCreate(db);
    }
}
