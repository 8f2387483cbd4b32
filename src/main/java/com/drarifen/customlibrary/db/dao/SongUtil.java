/*
 * Stores the songs of the lists through DBUtil and reads them back as SongBean objects. Every
 * public method gets its DBHelper from helper; writes pass through values, which turns a bean into
 * column–text pairs, and reads pass through the private query, which splits DBUtil's flat result
 * into beans. A song belongs to a list only through its songlist_id text, so cleanList, the query
 * by list and querySongNum all filter on that column.
 */
package com.drarifen.customlibrary.db.dao;

import android.content.Context;

import com.drarifen.customlibrary.db.DBHelper;
import com.drarifen.customlibrary.db.DBUtil;
import com.drarifen.customlibrary.entity.ParameterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of the self-made lists (table song in song.db).
 */
public class SongUtil {
    /**
     * The private query reads the flat result by offset in this order, so the column order here
     * and the indexes there must change together.
     */
    private static final String[] COLUMNS = {"_id", "songlist_id", "song_id", "site_id", "song", "sing", "pic", "time",
            "can_play", "pay_play", "stream_url"};

    private static DBHelper helper(Context context) {
        return DBUtil.create(context, "song", "songlist_id text,song_id text,site_id text,song text,sing text,"
                + "pic text,time text,can_play integer,pay_play text,stream_url text");
    }

    private static List<ParameterBean> values(SongBean bean) {
        List<ParameterBean> list = new ArrayList<>();
        list.add(new ParameterBean("songlist_id", bean.getSonglist_id()));
        list.add(new ParameterBean("song_id", bean.getSong_id()));
        list.add(new ParameterBean("site_id", bean.getSite_id()));
        list.add(new ParameterBean("song", bean.getSong()));
        list.add(new ParameterBean("sing", bean.getSing()));
        list.add(new ParameterBean("pic", bean.getPic()));
        list.add(new ParameterBean("time", bean.getTime()));
        list.add(new ParameterBean("can_play", String.valueOf(bean.getCan_play())));
        list.add(new ParameterBean("pay_play", bean.getPay_play()));
        list.add(new ParameterBean("stream_url", bean.getStream_url()));
        return list;
    }

    private static List<SongBean> query(Context context, String where, String[] args) {
        List<ParameterBean> flat = DBUtil.query(helper(context), COLUMNS, where, args);
        List<SongBean> beans = new ArrayList<>();
        // Each row takes COLUMNS.length entries of the flat list; an empty result gives an empty
        // list.
        for (int r = 0; r < flat.size(); r += COLUMNS.length) {
            SongBean bean = new SongBean();
            bean.setId(DaoValues.toLong(flat.get(r).getValue()));
            bean.setSonglist_id(flat.get(r + 1).getValue());
            bean.setSong_id(flat.get(r + 2).getValue());
            bean.setSite_id(flat.get(r + 3).getValue());
            bean.setSong(flat.get(r + 4).getValue());
            bean.setSing(flat.get(r + 5).getValue());
            bean.setPic(flat.get(r + 6).getValue());
            bean.setTime(flat.get(r + 7).getValue());
            bean.setCan_play(DaoValues.toInt(flat.get(r + 8).getValue()));
            bean.setPay_play(flat.get(r + 9).getValue());
            bean.setStream_url(flat.get(r + 10).getValue());
            beans.add(bean);
        }
        return beans;
    }

    /** Adds the song and gives its new row id back to the bean. */
    public static boolean insert(Context context, SongBean bean) {
        long id = DBUtil.insert(helper(context), values(bean));
        // A result of -1 is taken as failure, and the bean keeps its old id.
        if (id == -1) return false;
        bean.setId(id);
        return true;
    }

    /** Adds every song (each bean gets its row id); false if one of them failed. */
    public static boolean insertList(Context context, List<SongBean> beans) {
        boolean all = true;
        for (SongBean bean : beans) {
            // insert is called first so every bean is still written after a failure; with all
            // first, the && would stop inserting at the first false. An empty list gives true.
            all = insert(context, bean) && all;
        }
        return all;
    }

    public static void update(Context context, SongBean bean) {
        DBUtil.updata(helper(context), values(bean), "_id=?", new String[]{String.valueOf(bean.getId())});
    }

    public static boolean delete(Context context, SongBean bean) {
        return DBUtil.delete(helper(context), "_id=?", new String[]{String.valueOf(bean.getId())}) > 0;
    }

    /** Removes every song of the list songlist_id (a list's mine_id as text). */
    public static boolean cleanList(Context context, String songlist_id) {
        // A null list id returns false without touching the table.
        if (songlist_id == null) return false;
        // True only when at least one song was removed, so a list with no songs also gives false.
        return DBUtil.delete(helper(context), "songlist_id=?", new String[]{songlist_id}) > 0;
    }

    /** The songs of one list. */
    public static List<SongBean> query(Context context, String songlist_id) {
        return query(context, "songlist_id=?", new String[]{songlist_id});
    }

    /** This song in any list. */
    public static List<SongBean> queryOne(Context context, String song_id) {
        return query(context, "song_id=?", new String[]{song_id});
    }

    /** This song in the list songlist_id. */
    public static List<SongBean> queryOne(Context context, String song_id, String songlist_id) {
        // Both conditions must hold, so the same song in another list is not returned.
        return query(context, "song_id=? and songlist_id=?", new String[]{song_id, songlist_id});
    }

    /** The row with this id. */
    public static List<SongBean> queryTwo(Context context, long id) {
        return query(context, "_id=?", new String[]{String.valueOf(id)});
    }

    /** How many songs the list songlist_id holds; null counts the songs of every list. */
    public static long querySongNum(Context context, String songlist_id) {
        // Only the _id column is read, so the flat list has one entry per row and its size is the
        // count; three songs give 3.
        if (songlist_id == null) return DBUtil.query(helper(context), new String[]{"_id"}).size();
        return DBUtil.query(helper(context), new String[]{"_id"}, "songlist_id=?", new String[]{songlist_id}).size();
    }
}
