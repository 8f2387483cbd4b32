/*
 * Stores search keywords through DBUtil and reads them back as HistoryBean objects. insert writes
 * the content and time as text and copies the new row id into the bean; queryAll reads the three
 * columns as one flat list and splits it into beans of three entries each; deleteAll removes the
 * rows with no filter.
 */
package com.drarifen.customlibrary.db.dao;

import android.content.Context;

import com.drarifen.customlibrary.db.DBHelper;
import com.drarifen.customlibrary.db.DBUtil;
import com.drarifen.customlibrary.entity.ParameterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history (table history in history.db).
 */
public class HistoryUtil {
    private static final String[] COLUMNS = {"_id", "content", "time"};

    private static DBHelper helper(Context context) {
        return DBUtil.create(context, "history", "content text,time text");
    }

    /** Adds the keyword and gives its new row id back to the bean. */
    public static boolean insert(Context context, HistoryBean bean) {
        List<ParameterBean> list = new ArrayList<>();
        list.add(new ParameterBean("content", bean.getContent()));
        list.add(new ParameterBean("time", bean.getTime()));
        long id = DBUtil.insert(helper(context), list);
        // A result of -1 is taken as failure, and the bean's id is left as it was.
        if (id == -1) return false;
        bean.setId(id);
        return true;
    }

    /** Every keyword, in the order they were added. */
    public static List<HistoryBean> queryAll(Context context) {
        List<ParameterBean> flat = DBUtil.query(helper(context), COLUMNS);
        List<HistoryBean> beans = new ArrayList<>();
        for (int r = 0; r < flat.size(); r += COLUMNS.length) {
            HistoryBean bean = new HistoryBean();
            bean.setId(DaoValues.toLong(flat.get(r).getValue()));
            bean.setContent(flat.get(r + 1).getValue());
            bean.setTime(flat.get(r + 2).getValue());
            beans.add(bean);
        }
        return beans;
    }

    public static void deleteAll(Context context) {
        // A null where and null arguments put no condition on the delete.
        DBUtil.delete(helper(context), null, null);
    }
}
