/*
 * Holds a playlist for import: its name, cover picture URL and song list, each read and written
 * through plain accessors with no checks.
 */
package com.pelnevex.musicassistant.entity;

import java.util.List;

public class ImportBean {
    private String playlist_name;//	歌单名称
    private String playlist_pic_url;
    /**
     * Kept by reference: setSongs stores the caller's list and getSongs hands back that same list,
     * or null if it was never set.
     */
    private List<SongBean> songs;//	〔里面数组参数，请查看搜索歌曲要的「歌曲」参数〕


    public String getPlaylist_name() {
        return playlist_name;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public String getPlaylist_pic_url() {
        return playlist_pic_url;
    }

    public void setPlaylist_pic_url(String playlist_pic_url) {
        this.playlist_pic_url = playlist_pic_url;
    }

    public List<SongBean> getSongs() {
        return songs;
    }

    public void setSongs(List<SongBean> songs) {
        this.songs = songs;
    }
}
