/*
 * Stores and reads CollectBean rows through DBUtil, with every value passed as text. Each public
 * method first gets a DBHelper from helper, which gives DBUtil the table name and its column list.
 * Writes go through values, which flattens a bean into column–value pairs, and reads go through
 * the private query, which rebuilds beans from DBUtil's flat result. Insert must come before
 * update or delete, since those two find the row by the id that insert stores in the bean.
 */
package com.drarifen.customlibrary.db.dao;

import android.content.Context;

import com.drarifen.customlibrary.db.DBHelper;
import com.drarifen.customlibrary.db.DBUtil;
import com.drarifen.customlibrary.entity.ParameterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The song lists (table collect in collect.db).
 */
public class CollectUtil {
    /**
     * Must list the columns in the order the private query reads them by offset; moving one shifts
     * every field after it.
     */
    private static final String[] COLUMNS = {"_id", "playlist_id", "mine_id", "sitetype_id", "name", "content", "pic",
            "num", "type", "is_recommend", "time"};

    private static DBHelper helper(Context context) {
        return DBUtil.create(context, "collect", "playlist_id text,mine_id integer,sitetype_id text,name text,"
                + "content text,pic text,num integer,type integer,is_recommend integer,time text");
    }

    private static List<ParameterBean> values(CollectBean bean) {
        List<ParameterBean> list = new ArrayList<>();
        list.add(new ParameterBean("playlist_id", bean.getPlaylist_id()));
        list.add(new ParameterBean("mine_id", DaoValues.text(bean.getMine_id())));
        list.add(new ParameterBean("sitetype_id", bean.getSitetype_id()));
        list.add(new ParameterBean("name", bean.getName()));
        list.add(new ParameterBean("content", bean.getContent()));
        list.add(new ParameterBean("pic", bean.getPic()));
        list.add(new ParameterBean("num", DaoValues.text(bean.getNum())));
        list.add(new ParameterBean("type", String.valueOf(bean.getType())));
        // The boolean is kept as "1" or "0", and the read back takes any nonzero number as true.
        list.add(new ParameterBean("is_recommend", bean.getIsRecommend() ? "1" : "0"));
        list.add(new ParameterBean("time", bean.getTime()));
        return list;
    }

    private static List<CollectBean> query(Context context, String where, String[] args) {
        List<ParameterBean> flat = DBUtil.query(helper(context), COLUMNS, where, args);
        List<CollectBean> beans = new ArrayList<>();
        // DBUtil.query returns one flat list, read here as groups of COLUMNS.length entries in
        // COLUMNS order; with two rows the second bean starts at index 11, and an empty result
        // gives an empty list.
        for (int r = 0; r < flat.size(); r += COLUMNS.length) {
            CollectBean bean = new CollectBean();
            bean.setId(DaoValues.toLong(flat.get(r).getValue()));
            bean.setPlaylist_id(flat.get(r + 1).getValue());
            bean.setMine_id(DaoValues.toLong(flat.get(r + 2).getValue()));
            bean.setSitetype_id(flat.get(r + 3).getValue());
            bean.setName(flat.get(r + 4).getValue());
            bean.setContent(flat.get(r + 5).getValue());
            bean.setPic(flat.get(r + 6).getValue());
            bean.setNum(DaoValues.toLong(flat.get(r + 7).getValue()));
            bean.setType(DaoValues.toInt(flat.get(r + 8).getValue()));
            bean.setIsRecommend(DaoValues.toInt(flat.get(r + 9).getValue()) != 0);
            bean.setTime(flat.get(r + 10).getValue());
            beans.add(bean);
        }
        return beans;
    }

    /** Adds the list and gives its new row id back to the bean. */
    public static boolean insert(Context context, CollectBean bean) {
        long id = DBUtil.insert(helper(context), values(bean));
        // A result of -1 is taken as failure, and the bean keeps its old id.
        if (id == -1) return false;
        bean.setId(id);
        return true;
    }

    public static void update(Context context, CollectBean bean) {
        // The bean needs its row id; with a null id, String.valueOf passes the text null as the
        // argument.
        DBUtil.updata(helper(context), values(bean), "_id=?", new String[]{String.valueOf(bean.getId())});
    }

    public static boolean delete(Context context, CollectBean bean) {
        // True only when DBUtil reports more than zero rows removed.
        return DBUtil.delete(helper(context), "_id=?", new String[]{String.valueOf(bean.getId())}) > 0;
    }

    /** The lists of one type: 0 favourites and self-made, 1 collected. */
    public static List<CollectBean> query(Context context, int type) {
        return query(context, "type=?", new String[]{String.valueOf(type)});
    }

    /** The lists with this playlist_id. */
    public static List<CollectBean> queryOne(Context context, String playlist_id) {
        // Several lists can share one playlist_id, so the result may hold more than one bean, or
        // none.
        return query(context, "playlist_id=?", new String[]{playlist_id});
    }

    /** The lists with this mine_id. */
    public static List<CollectBean> queryTwo(Context context, String mine_id) {
        return query(context, "mine_id=?", new String[]{mine_id});
    }
}
