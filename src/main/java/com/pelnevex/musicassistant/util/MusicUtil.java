/*
 * Static helper that holds the shared playback state and moves through the persisted history list
 * to choose songs. The current song lives in songBean, its index in musicPosition (written back
 * through savePosition) and the play mode in sche. Navigation methods read the rows from
 * SongHistoryUtil.queryAll, pick an index by step, wrap, shuffle or error search, then copy that
 * row into a new SongBean. Other methods format MediaPlayer times, forward player events to a
 * MusicCallBack, and keep collect and like rows and their counts in step. Many methods dereference
 * songBean without a check, so it must be assigned (for example by getSongBean) first.
 */
package com.pelnevex.musicassistant.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarifen.customlibrary.db.dao.CollectBean;
import com.drarifen.customlibrary.db.dao.CollectUtil;
import com.drarifen.customlibrary.db.dao.SongHistoryBean;
import com.drarifen.customlibrary.db.dao.SongHistoryUtil;
import com.drarifen.customlibrary.db.dao.SongUtil;
import com.drarifen.customlibrary.record.ContactRecord;
import com.drarifen.customlibrary.util.ActivityCollector;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.ToastUtil;
import com.google.gson.Gson;
import com.hw.lrcviewlib.LrcView;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.activity.PlayerActivity;
import com.pelnevex.musicassistant.activity.PlaysActivity;
import com.pelnevex.musicassistant.entity.SongBean;

import java.util.ArrayList;
import java.util.List;

public class MusicUtil {
    /**
     * Current song shared by every method here. getLight, setMusicError, addCollect, updates,
     * queryLike and saveLike read it directly, so a null value makes them throw.
     */
    public static SongBean songBean;
    public static String lrc = "";
    /**
     * Cleared to "" by setMusicError and playEnd.
     */
    public static String song_ids = "";
    public static boolean canStart = false;
    public static List<SongBean> TempSongsSelect;

    /**
     * Only on API 26 (O) and up is an explicit component added, built from the app's package name
     * and the given class name. On older releases the intent is left as it was.
     */
    public static void setComponent(Intent intent, String className) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setComponent(new ComponentName(AppContext.mContext.getPackageName(), className));
        }
    }

    /**
     * 获取
     */
    public static SongBean getSongBean(Context context) {
        // The first call takes the row at musicPosition. Later calls look the current song up
        // again by song_id, so musicPosition follows that row if the history order changed. Both
        // paths return null on an empty history, and songBean then becomes null.
        if (songBean == null)
            songBean = getSongs(context);
        else
            songBean = getSongs(context, songBean);

        return songBean;
    }

    /**
     * Reads the record from SpUtil, stores musicPosition in it and saves it back. Each navigation
     * method calls this after it moves the index.
     */
    public static void savePosition() {
        ContactRecord contactRecord = SpUtil.get();
        contactRecord.setMusicPosition(musicPosition);
        SpUtil.save(contactRecord);
    }

    public static boolean canPlay(SongBean song) {
        boolean flag = false;
        // The null check comes before equals, so a null pay_play gives false instead of throwing.
        if (song.getCan_play() == 1 && null != song.getPay_play() && song.getPay_play().equals("free"))
            flag = true;

        return flag;
    }

    public static boolean canLoad(SongBean songBean) {
        // Both ids must be non-null and non-empty. A null argument throws.
        return null != songBean.getSong_id() && !songBean.getSong_id().equals("") && null != songBean.getSite_id() && !songBean.getSite_id().equals("");
    }

    public static boolean neadLoad(SongBean songBean) {
        // True if either URL is null or empty, so a song skips loading only when it has both a
        // link and a stream_url.
        return songBean.getLink() == null || songBean.getLink().equals("") || songBean.getStream_url() == null || songBean.getStream_url().equals("");
    }

    /**
     * 根据当前歌曲，获取搜藏的信息
     */
    public static void getLight() {
        // Replacement search: the current song counts as loadable only when it has both ids,
        // pay_play is "free" and can_play is 1.
        boolean canLoad = canLoad(songBean);
        boolean pay_play = false;
        if (null != songBean.getPay_play() && songBean.getPay_play().equals("free")) {
            pay_play = true;
        }
        boolean playable = songBean.getCan_play() == 1;
        canLoad = canLoad && pay_play && playable;

        // The search runs only when the current song fails that test. Song rows with the same
        // singer name and song name are the candidates, and a candidate counts only if it carries
        // both a song_id and a site_id.
        if (!canLoad) {
            List<com.drarifen.customlibrary.db.dao.SongBean> collects = SongUtil.querThree(AppContext.mContext, songBean.getSinger_name(), songBean.getSong_name());
            if (collects != null && !collects.isEmpty()) {
                for (com.drarifen.customlibrary.db.dao.SongBean collect : collects) {
                    if (null != collect.getSong_id() && !collect.getSong_id().equals("") && null != collect.getSite_id() && !collect.getSite_id().equals("")) {
                        // A free, playable candidate wins at once: the history gains its row,
                        // loses the current one, songBean is reloaded under the new id, and the
                        // loop stops.
                        if (collect.getPay_play() != null && collect.getPay_play().equals("free") && collect.getCan_play() == 1)//免费可播放
                        {
                            //替换数据
                            SongHistoryUtil.insert(AppContext.mContext, getSongHistory(collect));
                            // The history row to delete is built from songBean while it still
                            // holds the old song_id, so this delete has to run before the id is
                            // replaced.
                            SongHistoryUtil.delete(AppContext.mContext, getSongHistory(songBean));
                            songBean.setSong_id(collect.getSong_id());
                            // getSongs finds the history row whose song_id matches the new id,
                            // moves musicPosition onto it and returns that row as a fresh
                            // SongBean.
                            songBean = getSongs(AppContext.mContext, songBean);
                            break;//停止
                        } else//可以播放
                        {
                            // A candidate that is playable but not free swaps in only when the
                            // current song is not playable. There is no break here, so a later
                            // candidate in the list can swap again.
                            if (collect.getCan_play() == 1 && !playable) {
                                //替换数据
                                SongHistoryUtil.insert(AppContext.mContext, getSongHistory(collect));
                                SongHistoryUtil.delete(AppContext.mContext, getSongHistory(songBean));
                                songBean.setSong_id(collect.getSong_id());
                                songBean = getSongs(AppContext.mContext, songBean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the database row's pic, sing and song fields onto pic_url, singer_name and song_name.
     * Link, stream_url and site_pic_url are set empty, the songlist id is not copied, and time is
     * stamped with the current milliseconds.
     */
    private static SongHistoryBean getSongHistory(com.drarifen.customlibrary.db.dao.SongBean songBean) {
        LogUtil.log("save", new Gson().toJson(songBean));
        SongHistoryBean bean = new SongHistoryBean();
        bean.setLink("");
        bean.setStream_url("");
        bean.setCan_play(songBean.getCan_play());
        bean.setPay_play(songBean.getPay_play());
        bean.setSong_id(songBean.getSong_id());
        bean.setPic_url(songBean.getPic());
        bean.setSinger_name(songBean.getSing());
        bean.setSong_name(songBean.getSong());
        bean.setSite_id(songBean.getSite_id());
        bean.setSite_pic_url("");
        bean.setTime(String.valueOf(System.currentTimeMillis()));
        LogUtil.log("save-songBean", new Gson().toJson(bean));
        return bean;
    }

    /**
     * music回调
     */
    public interface MusicCallBack {
        /**
         * setMusic sends this only when the player reports a duration above 0.
         */
        void musicCompletion();

        /**
         * Receives the percent value from MediaPlayer's buffering update.
         */
        void musicUpdate(int percent);

        void musicError();

        /**
         * setMusic sends this from MediaPlayer's prepared event.
         */
        void musicPrepared();

        void musicLoad(int type);
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives "07" and 35 stays "35". initMusicControl
     * uses it for both the minutes and the seconds.
     */
    public static String getDouble(int num) {
        if (num < 10) {
            return "0" + num;
        } else
            return num + "";
    }

    /**
     * durationTime receives the total length and positionTime the current position. Times are
     * milliseconds: 215000 gives 215000 / 60000 = 3 and 35000 / 1000 = 35, shown as "03:35".
     */
    public static void initMusicControl(TextView positionTime, TextView durationTime, SeekBar seekBar, LrcView lrcView, ProgressBar progressBar, ImageView playButton) {
        //time
        if (null != durationTime) {
            // Minutes are the whole 60000 ms blocks. Seconds are the remainder divided by 1000, so
            // partial seconds are dropped: 61999 ms gives "01:01".
            int duration = AppContext.mediaPlayer.getDuration();
            String min = getDouble(duration / (1000 * 60));
            String se = getDouble(duration % (1000 * 60) / 1000);
            durationTime.setText(min + ":" + se);
        }
        if (null != positionTime) {
            int position = AppContext.mediaPlayer.getCurrentPosition();

            // Caps the elapsed time at the total, so with a 215000 ms duration a reported 216000
            // still shows "03:35".
            if (position > AppContext.mediaPlayer.getDuration()) {
                position = AppContext.mediaPlayer.getDuration();
            }
            String min1 = getDouble(position / (1000 * 60));
            String se1 = getDouble(position % (1000 * 60) / 1000);
            positionTime.setText(min1 + ":" + se1);
        }
        if (null != seekBar) {
            // The SeekBar range is the duration in milliseconds, so one progress unit is one
            // millisecond of playback.
            seekBar.setMax(AppContext.mediaPlayer.getDuration());
            seekBar.setProgress(AppContext.mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * The listeners are set on the shared AppContext.mediaPlayer. MediaPlayer keeps only one
     * listener of each kind, so every call replaces the callbacks from the previous call.
     */
    public static void setMusic(MusicCallBack musicCallBack) {
        //完成播放
        AppContext.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.log("onCompletion", "****************");
                // A completion is not forwarded when getDuration returns 0 or less.
                if (mediaPlayer.getDuration() > 0)
                    musicCallBack.musicCompletion();
            }
        });
        //缓冲中
        AppContext.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                LogUtil.log("onBufferingUpdate", "****************");
                musicCallBack.musicUpdate(percent);
            }
        });
        AppContext.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtil.log("onPrepared", "****************");
                musicCallBack.musicPrepared();
            }
        });
    }

    /**
     * Copies can_play, pay_play, site_name, link and stream_url from oldSong onto newSong, writes
     * newSong to the history and returns that same object. If either argument is null, newSong
     * comes back unchanged, possibly null, and nothing is written.
     */
    public static SongBean updateSongBean(SongBean oldSong, SongBean newSong) {
        if (null != oldSong && null != newSong) {
            newSong.setCan_play(oldSong.getCan_play());
            newSong.setPay_play(oldSong.getPay_play());
            newSong.setSite_name(oldSong.getSite_name());
            newSong.setLink(oldSong.getLink());
            newSong.setStream_url(oldSong.getStream_url());
            SongHistoryUtil.insert(AppContext.mContext, getSongHistory(newSong));
            return newSong;
        } else {
            return newSong;
        }
    }

    public static void setMusicError() {
        song_ids = "";
        if (AppContext.mediaPlayer != null) {
            AppContext.mediaPlayer.stop();
            AppContext.mediaPlayer.reset();
        }
        if (songBean.getCan_play() == 1) {
            if (null != songBean.getPay_play() && songBean.getPay_play().equals("free")) {
                // replaceAll(" ", "") strips only space characters, so "   " counts as blank but a
                // tab does not.
                if (songBean.getStream_url() == null || songBean.getStream_url().length() == 0 || songBean.getStream_url().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show("获得歌曲源失败，无法播放");
                }
            } else {
                ToastUtil.show("因歌曲需要付费，无法播放");
            }
        } else {
            ToastUtil.show("因版权问题，无法播放");
        }
    }

    public static void startMusic() {
        // Passes the current songBean to MusicService.play.
        MusicService.play(songBean);
    }


    /**
     * 获取当前搜藏状态
     */
    public static List<com.drarifen.customlibrary.db.dao.SongBean> getCollectStatus(Context context) {
        // Loads the current song when none is set yet. If the history is empty it is still null
        // and the method returns null.
        if (null == songBean) {
            songBean = MusicUtil.getSongs(context);
        }
        List<com.drarifen.customlibrary.db.dao.SongBean> list;
        if (null == songBean) {
            return null;
        }
        // With no songlist id, the result is every song row that has the current song_id.
        if (null == songBean.getSonglist_id() || songBean.getSonglist_id().equals("")) {
            list = SongUtil.queryOne(context, songBean.getSong_id());
        } else {
            List<CollectBean> collecs = CollectUtil.queryTwo(context, songBean.getSonglist_id());
            Log.e("collect-b", new Gson().toJson(collecs));
            // When no collect entry exists for this songlist id, the first song row matching the
            // song and songlist is deleted. The query after this then returns only the rows that
            // are left.
            if (collecs == null || collecs.isEmpty()) {
                com.drarifen.customlibrary.db.dao.SongBean bean = new com.drarifen.customlibrary.db.dao.SongBean();
                bean.setSonglist_id(songBean.getSonglist_id());
                List<com.drarifen.customlibrary.db.dao.SongBean> beans = SongUtil.queryOne(context, songBean.getSong_id(), songBean.getSonglist_id());
                if (beans != null && !beans.isEmpty())
                    SongUtil.delete(context, beans.get(0));
            }
            list = SongUtil.queryOne(context, songBean.getSong_id(), songBean.getSonglist_id());
        }
        return list;
    }

    //更改收藏状态
    public static void addCollect(Context context, com.drarifen.customlibrary.db.dao.SongBean collectSongBean) {
        // collectSongBean arrives carrying the target songlist_id; the current song's fields are copied
        // into it before the insert.
        Log.e("collect-bef", new Gson().toJson(collectSongBean));
        LogUtil.log("collect_songlist_id", collectSongBean.getSonglist_id());
        // Overwrites the incoming row's song fields with those of the current songBean. Only the
        // songlist_id the caller set is kept.
        collectSongBean.setPic(songBean.getPic_url());
        collectSongBean.setSing(songBean.getSinger_name());
        collectSongBean.setSong(songBean.getSong_name());
        collectSongBean.setSite_id(songBean.getSite_id());
        collectSongBean.setSong_id(songBean.getSong_id());
        collectSongBean.setTime(String.valueOf(System.currentTimeMillis()));
        collectSongBean.setPay_play(songBean.getPay_play());
        collectSongBean.setCan_play(songBean.getCan_play());
        collectSongBean.setStream_url(songBean.getStream_url());
        SongUtil.insert(context, collectSongBean);
        // songBean takes on the target songlist_id before updates runs. The background thread
        // builds its history row from songBean when it runs, so it already sees the new id.
        songBean.setSonglist_id(collectSongBean.getSonglist_id());
        updates(collectSongBean.getSonglist_id());
        // The count and cover refresh runs on the calling thread, after the insert above.
        getCollectSongNum(collectSongBean.getSonglist_id(), songBean.getPic_url());
    }

    /**
     * 更新当前歌单
     */
    public static void updates(final String songlist_id) {
        // The history row is built inside the thread from whatever songBean holds when the thread
        // runs, not from its value at call time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SongHistoryUtil.insert(AppContext.mContext, getSongHistory(songBean));
            }
        }).start();
    }

    /**
     * Copies every field, including link and stream_url, and stores songlist_id through
     * setSinglist_id. time is stamped with the current milliseconds.
     */
    public static SongHistoryBean getSongHistory(SongBean songBean) {
        LogUtil.log("save", new Gson().toJson(songBean));
        SongHistoryBean bean = new SongHistoryBean();
        bean.setLink(songBean.getLink());
        bean.setStream_url(songBean.getStream_url());
        bean.setCan_play(songBean.getCan_play());
        bean.setPay_play(songBean.getPay_play());
        bean.setSong_id(songBean.getSong_id());
        bean.setPic_url(songBean.getPic_url());
        bean.setSinger_name(songBean.getSinger_name());
        bean.setSong_name(songBean.getSong_name());
        bean.setSite_id(songBean.getSite_id());
        bean.setSite_pic_url(songBean.getSite_pic_url());
        bean.setTime(String.valueOf(System.currentTimeMillis()));
        bean.setSinglist_id(songBean.getSonglist_id());
        LogUtil.log("save-songBean", new Gson().toJson(bean));
        return bean;
    }

    public static List<SongHistoryBean> getSongHistory(List<SongBean> songBeans) {
        List<SongHistoryBean> beans = new ArrayList<>();
        // Walks from the last index down to 0, so the output is reversed: [A, B, C] gives [C, B,
        // A]. An empty list gives an empty list.
        for (int i = songBeans.size() - 1; i > -1; i--) {
            SongHistoryBean bean = new SongHistoryBean();
            bean.setLink(songBeans.get(i).getLink());
            bean.setStream_url(songBeans.get(i).getStream_url());
            bean.setCan_play(songBeans.get(i).getCan_play());
            bean.setPay_play(songBeans.get(i).getPay_play());
            bean.setSong_id(songBeans.get(i).getSong_id());
            bean.setPic_url(songBeans.get(i).getPic_url());
            bean.setSinger_name(songBeans.get(i).getSinger_name());
            bean.setSong_name(songBeans.get(i).getSong_name());
            bean.setSite_id(songBeans.get(i).getSite_id());
            bean.setSite_pic_url(songBeans.get(i).getSite_pic_url());
            bean.setTime(String.valueOf(System.currentTimeMillis()));
            bean.setSinglist_id(songBeans.get(i).getSonglist_id());
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Runs on a new thread. It first inserts a collect entry whose mine_id is the current
     * millisecond time and whose num is the list size. It then inserts one song row per entry,
     * linked to that entry by songlist_id.
     */
    public static void saveMineCollect(final String name, final String pic, final List<SongBean> songBeans) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectBean bean = new CollectBean();
                bean.setContent("");
                bean.setName(name);
                bean.setPic(pic);
                bean.setNum((long) songBeans.size());
                bean.setPlaylist_id("00");
                bean.setSitetype_id("mine");
                bean.setType(0);
                bean.setMine_id(System.currentTimeMillis());
                bean.setTime(String.valueOf(System.currentTimeMillis()));
                LogUtil.log("insertcollect", new Gson().toJson(bean));
                CollectUtil.insert(AppContext.mContext, bean);
                if (null != songBeans && !songBeans.isEmpty()) {
                    List<com.drarifen.customlibrary.db.dao.SongBean> songBeanList = new ArrayList<>();
                    for (int i = 0; i < songBeans.size(); i++) {
                        com.drarifen.customlibrary.db.dao.SongBean savedSong = new com.drarifen.customlibrary.db.dao.SongBean();
                        // The collect entry and its songs are tied by mine_id written as a decimal
                        // string.
                        savedSong.setSonglist_id(bean.getMine_id() + "");
                        savedSong.setPic(songBeans.get(i).getPic_url());
                        savedSong.setSing(songBeans.get(i).getSinger_name());
                        savedSong.setSong(songBeans.get(i).getSong_name());
                        savedSong.setSite_id(songBeans.get(i).getSite_id());
                        savedSong.setSong_id(songBeans.get(i).getSong_id());
                        savedSong.setTime(String.valueOf(System.currentTimeMillis()));
                        savedSong.setCan_play(songBeans.get(i).getCan_play());
                        savedSong.setPay_play(songBeans.get(i).getPay_play());
                        songBeanList.add(savedSong);
                    }
                    SongUtil.insertList(AppContext.mContext, songBeanList);
                }
            }
        }).start();
    }

    /**
     * Search direction for getErrorNextSong, where true means forward. Every exit from that method
     * sets it back to true, so a backward search must set it to false before each call.
     */
    public static boolean isNext = true;

    /**
     * Picks a free, playable row (can_play 1 and pay_play "free") from the history to replace a
     * song that failed. Searching forward, [A free, B current, C paid, D free] gives D. If nothing
     * playable follows the current song, it wraps to the first playable row, which can be the
     * current song itself. Searching backward, the same list gives A, and with nothing playable
     * before the current song the last playable row. Returns null for zero or one row, or when no row is playable;
     * musicPosition is then 0.
     */
    public static SongBean getErrorNextSong(Context context, SongBean model) {
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(context);
        if (songs == null || songs.isEmpty() || songs.size() == 1)//空或1首
        {
            musicPosition = 0;//保证空歌单不会从-1开始
            isNext = true;
            return null;
        } else {
            // positionBef holds -2 until the current song is seen and -1 right after it. A value
            // of 0 or more is a chosen row. positionNext stays -1 until a playable row is
            // recorded.
            int positionBef = -2;
            int positionNext = -1;
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getCan_play() == 1 && null != songs.get(i).getPay_play() && songs.get(i).getPay_play().equals("free")) {
                    if (isNext) {//寻找下一首;
                        // Forward: only the first playable row after the current song is taken.
                        // positionNext keeps the first playable row overall as the wrap-around
                        // answer.
                        if (positionBef == -1) {//保存之前首歌
                            positionBef = i;
                        }
                        if (positionNext == -1) {//如果没有赋值，就添加
                            positionNext = i;
                        }
                    } else {//寻找前一首
                        // Backward, before the current song: each playable row overwrites the
                        // choice, so the one closest before the current song wins. [A free, X
                        // free, B current] gives X.
                        if (positionBef != -1 && !model.getSong_id().equals(songs.get(i).getSong_id())) {//下一首赋值
                            positionBef = i;
                            positionNext = positionBef;
                        } else {//找到了当前歌曲，需要寻找可以播放上一首
                            // Reached after the current song is passed, or on the current song
                            // itself. positionNext then ends as the last playable row, used when
                            // nothing playable came earlier.
                            positionNext = i;
                        }
                    }
                }
                // This check runs after the playable check for the same row, so the current song
                // is never taken as the row after itself. -1 then marks that the current song was
                // found. Searching backward, a playable row before it is the answer.
                if (model.getSong_id().equals(songs.get(i).getSong_id())) {//找到了当前歌曲，需要寻找可以播放下一首
                    // Backward with a row already chosen, the scan ends here so later rows cannot
                    // replace it.
                    if (!isNext && positionBef >= 0) break;
                    positionBef = -1;
                }
            }
            // Neither search found a playable row. If the current song is missing from the list,
            // forward gives the first playable row, because positionBef stays -2, and backward
            // gives the last playable row.
            if (positionNext == -1 && positionBef < 0) {
                musicPosition = 0;//保证空歌单不会从-1开始
                isNext = true;
                return null;
            } else {
                if (positionBef >= 0) {
                    musicPosition = positionBef;
                } else {
                    musicPosition = positionNext;
                }
                isNext = true;
                LogUtil.log("for", positionNext + "***MusicUtil.musicPosition");
                // The chosen index is saved before the row is converted.
                savePosition();
                // The history row is copied into a new SongBean, with the songlist id read back
                // through getSinglist_id.
                SongHistoryBean historyBean = songs.get(musicPosition);
                SongBean song = new SongBean();
                song.setLink(historyBean.getLink());
                song.setStream_url(historyBean.getStream_url());
                song.setCan_play(historyBean.getCan_play());
                song.setPay_play(historyBean.getPay_play());
                song.setSong_id(historyBean.getSong_id());
                song.setSonglist_id(historyBean.getSinglist_id());
                song.setPic_url(historyBean.getPic_url());
                song.setSinger_name(historyBean.getSinger_name());
                song.setSong_name(historyBean.getSong_name());
                song.setSite_id(historyBean.getSite_id());
                song.setSite_pic_url(historyBean.getSite_pic_url());
                return song;
            }

        }
    }

    /**
     * 上一首播放的歌
     */
    public static SongBean getBefore(SongBean songBean) {
        // Neither path here changes or saves musicPosition; the step uses a local copy. An empty
        // or one-row history returns null.
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(AppContext.mContext);
        if (songs == null || songs.isEmpty() || songs.size() == 1) {
            return null;
        } else {
            int position = musicPosition;
            if (sche == 1) {//随机播放
                // Shuffle picks any index from 0 to size - 1, and that can be the current song
                // again.
                position = (int) (Math.random() * songs.size());
            } else {
                //循环列表
                for (int i = 0; i < songs.size(); i++) {
                    // There is no break, so the last row with a matching song_id wins. With no
                    // match, the step starts from musicPosition.
                    if (songs.get(i).getSong_id().equals(songBean.getSong_id())) {
                        position = i;
                    }
                }
                // Wraps backward: with 4 rows and the current song at 0, the result is row 3.
                if (position == 0) {
                    position = songs.size() - 1;
                } else {
                    position--;
                }
            }
            SongHistoryBean historyBean = songs.get(position);
            SongBean song = new SongBean();
            song.setLink(historyBean.getLink());
            song.setStream_url(historyBean.getStream_url());
            song.setCan_play(historyBean.getCan_play());
            song.setPay_play(historyBean.getPay_play());
            song.setSong_id(historyBean.getSong_id());
            song.setSonglist_id(historyBean.getSinglist_id());
            song.setPic_url(historyBean.getPic_url());
            song.setSinger_name(historyBean.getSinger_name());
            song.setSong_name(historyBean.getSong_name());
            song.setSite_id(historyBean.getSite_id());
            song.setSite_pic_url(historyBean.getSite_pic_url());
            return song;
        }
    }
    //当前歌 下一首

    public static SongBean getSong(Context context, SongBean songBean, boolean forward) {
        // forward true moves forward and false moves back, wrapping at both ends, and the new
        // musicPosition is saved. A single row wraps onto itself. The first row with a matching
        // song_id wins; with no match, the step starts from the old musicPosition.
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(context);
        if (songs == null || songs.isEmpty()) {
            musicPosition = 0;
            return null;
        } else {
            // In shuffle mode forward is ignored and musicPosition becomes a random index: with 5
            // rows, a random value of 0.93 gives 4.
            if (sche == 1) {
                musicPosition = (int) (Math.random() * songs.size());
            } else {
                for (int i = 0; i < songs.size(); i++) {
                    // The break keeps the first row with a matching song_id.
                    if (songs.get(i).getSong_id().equals(songBean.getSong_id())) {
                        musicPosition = i;
                        break;
                    }
                }
                if (!forward) {
                    if (musicPosition > 0) {
                        musicPosition -= 1;
                    } else {
                        musicPosition = songs.size() - 1;
                    }
                } else {
                    if (musicPosition == songs.size() - 1) {
                        musicPosition = 0;
                    } else {
                        musicPosition += 1;
                    }
                }
            }
            savePosition();
            SongHistoryBean historyBean = songs.get(musicPosition);
            SongBean song = new SongBean();
            song.setLink(historyBean.getLink());
            song.setStream_url(historyBean.getStream_url());
            song.setCan_play(historyBean.getCan_play());
            song.setPay_play(historyBean.getPay_play());
            song.setSong_id(historyBean.getSong_id());
            song.setSonglist_id(historyBean.getSinglist_id());
            song.setPic_url(historyBean.getPic_url());
            song.setSinger_name(historyBean.getSinger_name());
            song.setSong_name(historyBean.getSong_name());
            song.setSite_id(historyBean.getSite_id());
            song.setSite_pic_url(historyBean.getSite_pic_url());
            return song;
        }
    }

    /**
     * Always steps forward and ignores sche. With 3 rows and a match at index 2, it wraps to 0. If
     * song_id is not found, it steps from the old musicPosition. A single row wraps onto itself.
     */
    public static SongBean getSong(Context context, String song_id) {
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(context);
        if (songs == null || songs.isEmpty()) {
            musicPosition = 0;
            return null;
        } else {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getSong_id().equals(song_id)) {
                    musicPosition = i;
                    break;
                }
            }
            if (musicPosition == songs.size() - 1) {
                musicPosition = 0;
            } else {
                musicPosition += 1;
            }
            savePosition();
            SongHistoryBean historyBean = songs.get(musicPosition);
            SongBean song = new SongBean();
            song.setLink(historyBean.getLink());
            song.setStream_url(historyBean.getStream_url());
            song.setCan_play(historyBean.getCan_play());
            song.setPay_play(historyBean.getPay_play());
            song.setSong_id(historyBean.getSong_id());
            song.setSonglist_id(historyBean.getSinglist_id());
            song.setPic_url(historyBean.getPic_url());
            song.setSinger_name(historyBean.getSinger_name());
            song.setSong_name(historyBean.getSong_name());
            song.setSite_id(historyBean.getSite_id());
            song.setSite_pic_url(historyBean.getSite_pic_url());
            return song;
        }
    }

    /**
     * 完成后 下一首
     */
    public static SongBean getComplateSong(Context context, SongBean songBean, boolean forward) {
        // The step depends on sche. At 0 it moves like getSong, by song_id, forward or back with
        // wrapping. At 1 it picks a random row. Any other value returns the current songBean
        // without moving or saving the position.
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(context);
        if (songs == null || songs.isEmpty()) {
            musicPosition = 0;
            return null;
        } else {
            switch (sche) {
                case 0:
                    for (int i = 0; i < songs.size(); i++) {
                        if (songs.get(i).getSong_id().equals(songBean.getSong_id())) {
                            musicPosition = i;
                            break;
                        }
                    }
                    if (!forward) {
                        if (musicPosition > 0) {
                            musicPosition -= 1;
                        } else {
                            musicPosition = songs.size() - 1;
                        }
                    } else {
                        if (musicPosition == songs.size() - 1) {
                            musicPosition = 0;
                        } else {
                            musicPosition += 1;
                        }
                    }
                    break;
                case 1:
                    musicPosition = (int) (Math.random() * songs.size());
                    break;
                default:
                    return MusicUtil.songBean;
            }
            savePosition();
            SongHistoryBean historyBean = songs.get(musicPosition);
            SongBean song = new SongBean();
            song.setLink(historyBean.getLink());
            song.setStream_url(historyBean.getStream_url());
            song.setCan_play(historyBean.getCan_play());
            song.setPay_play(historyBean.getPay_play());
            song.setSong_id(historyBean.getSong_id());
            song.setSonglist_id(historyBean.getSinglist_id());
            song.setPic_url(historyBean.getPic_url());
            song.setSinger_name(historyBean.getSinger_name());
            song.setSong_name(historyBean.getSong_name());
            song.setSite_id(historyBean.getSite_id());
            song.setSite_pic_url(historyBean.getSite_pic_url());
            return song;
        }
    }

    /**
     * Index into the history list, shared by all navigation methods and written through
     * savePosition. getSongs and getSongs(context, songBean) reset it to 0 when it falls outside
     * the list.
     */
    public static int musicPosition = 0;

    /*
     * 初始化
     */

    public static SongBean getSongs(Context context) {
        // Returns the row at musicPosition. If the list shrank below that index, for example 3
        // rows with musicPosition 5, the index is reset to 0 and saved first. An empty or null
        // list resets and saves 0, then returns null.
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(context);
        if (songs != null && !songs.isEmpty()) {
            if (songs.size() <= musicPosition) {
                musicPosition = 0;
                savePosition();
            }
            LogUtil.log("app", musicPosition + "***" + new Gson().toJson(songs));
            SongHistoryBean historyBean = songs.get(musicPosition);
            SongBean song = new SongBean();
            song.setLink(historyBean.getLink());
            song.setStream_url(historyBean.getStream_url());
            song.setCan_play(historyBean.getCan_play());
            song.setPay_play(historyBean.getPay_play());
            song.setSong_id(historyBean.getSong_id());
            song.setSonglist_id(historyBean.getSinglist_id());
            song.setPic_url(historyBean.getPic_url());
            song.setSinger_name(historyBean.getSinger_name());
            song.setSong_name(historyBean.getSong_name());
            song.setSite_id(historyBean.getSite_id());
            song.setSite_pic_url(historyBean.getSite_pic_url());
            return song;
        }
        musicPosition = 0;
        savePosition();
        return null;
    }

    public static SongBean getSongs(Context context, SongBean songBean) {
        // Moves musicPosition to the first row with the same song_id and saves it. With no match,
        // the row at the current musicPosition is returned, or row 0 when that is out of range.
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(context);
        if (songs != null && !songs.isEmpty()) {
            for (int i = 0; i < songs.size(); i++) {
                LogUtil.log("psong", new Gson().toJson(songBean) + "\n" + new Gson().toJson(songs.get(i)));
                if (songs.get(i).getSong_id().equals(songBean.getSong_id())) {
                    musicPosition = i;
                    savePosition();
                    break;
                }
            }
            // Guards the case where no row matched and the old index is past the end: with 2 rows
            // and musicPosition 4, row 0 is returned.
            if (songs.size() <= musicPosition) {
                musicPosition = 0;
                savePosition();
            }
            final SongHistoryBean historyBean = songs.get(musicPosition);
            SongBean song = new SongBean();
            song.setSong_id(historyBean.getSong_id());
            song.setSonglist_id(historyBean.getSinglist_id());
            song.setCan_play(historyBean.getCan_play());
            song.setPay_play(historyBean.getPay_play());
            song.setLink(historyBean.getLink());
            song.setStream_url(historyBean.getStream_url());
            song.setPic_url(historyBean.getPic_url());
            song.setSinger_name(historyBean.getSinger_name());
            song.setSong_name(historyBean.getSong_name());
            song.setSite_id(historyBean.getSite_id());
            song.setSite_pic_url(historyBean.getSite_pic_url());
            return song;
        }
        musicPosition = 0;
        savePosition();
        return null;
    }

    /**
     * Read once, when the class initializes, from the stored music type. The navigation methods
     * treat 1 as shuffle. A later change to the stored type reaches them only if sche is assigned
     * as well.
     */
    public static int sche = SpUtil.get().getMusicType();

    /**
     * Keeps the input order, unlike the list form of getSongHistory, and does not copy the
     * songlist id.
     */
    public static List<SongBean> getSongBean(List<SongHistoryBean> beans) {
        List<SongBean> songs = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            SongBean songBean = new SongBean();
            songBean.setCan_play(beans.get(i).getCan_play());
            songBean.setPay_play(beans.get(i).getPay_play());
            songBean.setLink(beans.get(i).getLink());
            songBean.setStream_url(beans.get(i).getStream_url());
            songBean.setSong_id(beans.get(i).getSong_id());
            songBean.setPic_url(beans.get(i).getPic_url());
            songBean.setSinger_name(beans.get(i).getSinger_name());
            songBean.setSong_name(beans.get(i).getSong_name());
            songBean.setSite_id(beans.get(i).getSite_id());
            songBean.setSite_pic_url(beans.get(i).getSite_pic_url());
            songs.add(songBean);
        }
        return songs;
    }

    public static void change(final Context context, final List<SongBean> beans) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is read on the new thread after change has returned. getSongHistory
                // reverses its order before deleteAndInsert receives it.
                SongHistoryUtil.deleteAndInsert(context, getSongHistory(beans));
            }
        }).start();
    }

    /**
     * Works on the first collect entry with this songlist id and does nothing if there is none.
     * The cover is filled only when pic is non-empty and the entry has no cover yet.
     */
    public static void getCollectSongNum(final String songlist_id, final String pic) {
        List<CollectBean> collectBeans = CollectUtil.queryTwo(AppContext.mContext, songlist_id);
        if (null != collectBeans && !collectBeans.isEmpty()) {
            if (null != pic && !pic.equals("") && (collectBeans.get(0).getPic() == null || collectBeans.get(0).getPic().equals(""))) {
                collectBeans.get(0).setPic(pic);
            }
            List<com.drarifen.customlibrary.db.dao.SongBean> songs = SongUtil.query(AppContext.mContext, songlist_id);
            // num becomes the number of song rows in the list, or 0 when SongUtil.query returns
            // null. The entry is then written back with CollectUtil.update.
            if (null != songs && !collectBeans.isEmpty()) {
                collectBeans.get(0).setNum((long) songs.size());
                CollectUtil.update(AppContext.mContext, collectBeans.get(0));
            } else {
                collectBeans.get(0).setNum(0L);
                CollectUtil.update(AppContext.mContext, collectBeans.get(0));
            }
        }
    }

    public static com.drarifen.customlibrary.db.dao.SongBean queryLike(String song_id) {
        // Looks up the current songBean's song_id under songlist id "0". Returns the first row, or
        // null when there is none.
        List<com.drarifen.customlibrary.db.dao.SongBean> songs = SongUtil.queryOne(AppContext.mContext, songBean.getSong_id(), "0");
        if (null != songs && !songs.isEmpty()) {
            return songs.get(0);
        } else {
            return null;
        }
    }

    /**
     * Toggles the current song in list "0": inserts a row built from songBean when none exists,
     * otherwise deletes the existing row.
     */
    public static void saveLike() {
        com.drarifen.customlibrary.db.dao.SongBean like = queryLike(songBean.getSong_id());
        if (like == null) {
            like = new com.drarifen.customlibrary.db.dao.SongBean();
            like.setSonglist_id("0");
            like.setPic(songBean.getPic_url());
            like.setSing(songBean.getSinger_name());
            like.setSong(songBean.getSong_name());
            like.setSite_id(songBean.getSite_id());
            like.setSong_id(songBean.getSong_id());
            like.setTime(String.valueOf(System.currentTimeMillis()));
            like.setPay_play(songBean.getPay_play());
            like.setCan_play(songBean.getCan_play());
            like.setStream_url(songBean.getStream_url());
            SongUtil.insert(AppContext.mContext, like);
        } else {
            SongUtil.delete(AppContext.mContext, like);
        }
        // Recounts list "0". The empty pic fails the non-empty check, so the entry's cover is left
        // alone.
        getCollectSongNum(like.getSonglist_id(), "");
    }

    /**
     * 播放完
     */
    public static void playEnd() {
        // Clears song_ids, stops the shared player and closes both player screens.
        song_ids = "";
        AppContext.mediaPlayer.stop();
        ActivityCollector.finishActivity(PlaysActivity.class);
        ActivityCollector.finishActivity(PlayerActivity.class);
        // The notification service gets operation 10003 with isUpdate false. On API 26 and up it
        // is started with startForegroundService, below that with startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContext.mContext.startForegroundService(new Intent(AppContext.mContext, MediaNotificationService.class).putExtra("operation", 10003).putExtra("isUpdate", false));
        } else {
            AppContext.mContext.startService(new Intent(AppContext.mContext, MediaNotificationService.class).putExtra("operation", 10003).putExtra("isUpdate", false));
        }
    }

    /**
     * 获取下一首
     */
    public static SongBean getNext(SongBean songBean) {
        // The forward counterpart of getBefore. It starts from the last row with a matching
        // song_id, steps one forward and wraps from the last index to 0. musicPosition is neither
        // changed nor saved, and an empty or one-row history returns null.
        List<SongHistoryBean> songs = SongHistoryUtil.queryAll(AppContext.mContext);
        if (songs == null || songs.isEmpty() || songs.size() == 1) {
            return null;
        } else {
            int position = musicPosition;
            if (sche == 1) {//随机播放
                // As in getBefore, shuffle can return the current row.
                position = (int) (Math.random() * songs.size());
            } else {
                //循环列表
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getSong_id().equals(songBean.getSong_id())) {
                        position = i;
                    }
                }
                if (position == songs.size() - 1) {
                    position = 0;
                } else {
                    position++;
                }
            }

            SongHistoryBean historyBean = songs.get(position);
            SongBean song = new SongBean();
            song.setLink(historyBean.getLink());
            song.setStream_url(historyBean.getStream_url());
            song.setCan_play(historyBean.getCan_play());
            song.setPay_play(historyBean.getPay_play());
            song.setSong_id(historyBean.getSong_id());
            song.setSonglist_id(historyBean.getSinglist_id());
            song.setPic_url(historyBean.getPic_url());
            song.setSinger_name(historyBean.getSinger_name());
            song.setSong_name(historyBean.getSong_name());
            song.setSite_id(historyBean.getSite_id());
            song.setSite_pic_url(historyBean.getSite_pic_url());
            return song;
        }
    }
}
