package com.drarifen.customlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarifen.customlibrary.entity.ParameterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBUtil {


    //创建DBHelper
    public static DBHelper create(Context context, String name, String DBField){
        return new DBHelper (context,name,DBField);
    }
    //添加数据
    public static long insert(DBHelper dbHelper, List<ParameterBean>bean){
        // Every operation opens the database and closes it before returning, so no connection
        // stays open between calls.
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        for (ParameterBean b: bean
             ) {
            // ContentValues keeps one value per key, so a repeated key keeps only the last bean's
            // value.
            values.put(b.getKey(),b.getValue());
        }
        long id=db.insert(dbHelper.DBName,null,values);
        db.close();
        return id;
    }
    //删除数据
    public static int delete(DBHelper dbHelper,String where, String[] whereArgs){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        int n=db.delete(dbHelper.DBName,where,whereArgs);
        db.close();
        return n;
    }
    //更新数据
    public static void updata(DBHelper dbHelper,List<ParameterBean>bean,String where, String[] whereArgs){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        for (ParameterBean b: bean
                ) {
            values.put(b.getKey(),b.getValue());
        }
        db.update(dbHelper.DBName,values,where,whereArgs);
        db.close();
    }
    //查询数据
    public static List<ParameterBean> query(DBHelper dbHelper, String[] columns){
        return query(dbHelper,columns,null,null);
    }
    //按条件查询数据 (where as in delete, e.g. "type=?")
    public static List<ParameterBean> query(DBHelper dbHelper, String[] columns, String where, String[] args){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cursor=db.query(dbHelper.DBName,columns,where,args,null,null,null);
        List<ParameterBean>bean=new ArrayList<>();
        // The result is flat: each row adds columns.length beans in column order. For example, 3 rows of
        // 2 columns give 6 entries, with row r, column i at index r*2+i. An empty table yields an
        // empty list.
        while (cursor.moveToNext()){
            for (int i=0;i<columns.length;i++){
                bean.add(new ParameterBean(columns[i],cursor.getString(i)));
            }
        }
        cursor.close();
        db.close();
        return bean;
    }
}
