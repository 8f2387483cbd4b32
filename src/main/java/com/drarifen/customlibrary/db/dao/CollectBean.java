/*
 * Carries one row of the collect table between CollectUtil and the screens that use it.
 * CollectUtil.values turns each field into text for the write, and CollectUtil.query builds a
 * fresh bean from the text it reads back, so the numeric fields pass through DaoValues on the way
 * in and out. The bean holds no logic; what a field means depends on how the caller fills it.
 */
package com.drarifen.customlibrary.db.dao;

/**
 * A song list: the favourites (playlist_id "0", mine_id 0) and self-made lists (playlist_id "00", mine_id a
 * timestamp) have type 0, collected playlists (playlist_id the server's id) type 1. id is the row id.
 */
public class CollectBean {
    /**
     * Null until CollectUtil.insert sets it; CollectUtil.update and delete find the row by it.
     */
    private Long id;
    private String playlist_id;
    private Long mine_id;
    private String sitetype_id;
    private String name;
    private String content;
    private String pic;
    private Long num;
    /**
     * Defaults to 0 when never set, so an unset bean is saved as type 0.
     */
    private int type;
    private boolean isRecommend;
    private String time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public Long getMine_id() {
        return mine_id;
    }

    public void setMine_id(Long mine_id) {
        this.mine_id = mine_id;
    }

    public String getSitetype_id() {
        return sitetype_id;
    }

    public void setSitetype_id(String sitetype_id) {
        this.sitetype_id = sitetype_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
