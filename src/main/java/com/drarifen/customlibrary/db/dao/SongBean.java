/*
 * Carries one row of the song table between SongUtil and its callers. SongUtil.values writes every
 * field as text, can_play through String.valueOf, and SongUtil's query builds a new bean from what
 * it reads, so a bean from a query is a separate object from the one that was saved.
 */
package com.drarifen.customlibrary.db.dao;

/**
 * A song kept in a self-made list; songlist_id is that list's mine_id as text. id is the row id.
 */
public class SongBean {
    /**
     * Null until SongUtil.insert or a query sets it; update and delete find the row by it.
     */
    private Long id;
    /**
     * Must equal the text DaoValues.text gives for the list's mine_id, for example 42 becomes
     * "42", or SongUtil.query for that list will not match it.
     */
    private String songlist_id;
    private String song_id;
    private String site_id;
    private String song;
    private String sing;
    private String pic;
    private String time;
    /**
     * An unset or missing value reads back as 0.
     */
    private int can_play;
    private String pay_play;
    private String stream_url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSonglist_id() {
        return songlist_id;
    }

    public void setSonglist_id(String songlist_id) {
        this.songlist_id = songlist_id;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSing() {
        return sing;
    }

    public void setSing(String sing) {
        this.sing = sing;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCan_play() {
        return can_play;
    }

    public void setCan_play(int can_play) {
        this.can_play = can_play;
    }

    public String getPay_play() {
        return pay_play;
    }

    public void setPay_play(String pay_play) {
        this.pay_play = pay_play;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }
}
