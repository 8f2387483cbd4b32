/*
 * Opens the SQLite file name + ".db" at schema version 1 and, when the file is first created,
 * makes one table called name with an autoincrement _id column followed by the caller's raw column
 * definitions; DBUtil reads DBName as the table name.
 */
package com.drarifen.customlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建库
 */
public class DBHelper extends SQLiteOpenHelper {
    String DBName;
    private String DBField;

    public DBHelper(Context context, String name, String DBField) {
        super(context, name+".db", null, 1);
        this.DBName=name;
        this.DBField=DBField;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table "+DBName+" (_id integer primary key autoincrement,"+DBField+");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
