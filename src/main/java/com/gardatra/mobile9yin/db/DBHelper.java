/*
 * Lazily builds one SQLite open helper on the app context and returns its writable database; the
 * news table is created the first time the database file is made.
 */
package com.gardatra.mobile9yin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardatra.mobile9yin.app.NYApp;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "9yin_db";
    private static DBHelper dbHelper;
    private static final int VERSION = 1;

    public static SQLiteDatabase getDatabase(){
        if(null == dbHelper){
            dbHelper = new DBHelper(NYApp.getContext(),DB_NAME,VERSION);
        }
        // getWritableDatabase opens or creates the file, and runs onCreate only when the file did
        // not exist before.
        return dbHelper.getWritableDatabase();
    }

    private DBHelper(Context context,String name, int version){
        super(context,name,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB.News.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
