/*
 * Carries one site's search results: the site's id, name and picture, a more-button flag, display
 * strings, and separate lists of playlists, albums, artists and songs. The search fragments parse
 * a list of these from a response with Gson, then read each entry's albums or artists and stamp
 * every item with that entry's site_id.
 */
package com.pelnevex.musicassistant.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets instances travel in Intents or Bundles, but writing one succeeds
 * only if the objects in its non-empty lists are serializable too.
 */
public class TipsBean implements Serializable {

    private String site_id;//网站id
    private String site_pic_url;//网站图片
    private String site_name;//网站名称
    /**
     * Held as a string, not a boolean, so callers compare text to decide whether to show the more
     * button.
     */
    private String has_more;//是否有更多 是否显示 更多按钮(字符型 显示更多按钮，不显示)
    /**
     * Starts as an empty string, so getM_input returns "" rather than null until it is replaced.
     */
    private String m_input="";//搜索显示歌曲的搜索词
    private String m_titles="";//按照位置显示 标题 歌单 专辑 歌手
    private List<SongListBean> playlists;//	歌单
    private List<AlbumBean> albums;//	专辑
    /**
     * Each list stays null when never set; the album and singer fragments check for null before
     * reading albums or artists.
     */
    private List<SingBean> artists;//	歌手

    private List<SongBean> songs;//	歌曲

    public List<SongListBean> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(List<SongListBean> playlists) {
        this.playlists = playlists;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumBean> albums) {
        this.albums = albums;
    }

    public List<SingBean> getArtists() {
        return artists;
    }

    public void setArtists(List<SingBean> artists) {
        this.artists = artists;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSite_pic_url() {
        return site_pic_url;
    }

    public void setSite_pic_url(String site_pic_url) {
        this.site_pic_url = site_pic_url;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }


    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(String has_more) {
        this.has_more = has_more;
    }

    public String getM_input() {
        return m_input;
    }

    public void setM_input(String m_input) {
        this.m_input = m_input;
    }

    public String getM_titles() {
        return m_titles;
    }

    public void setM_titles(String m_titles) {
        this.m_titles = m_titles;
    }

    public List<SongBean> getSongs() {
        return songs;
    }

    public void setSongs(List<SongBean> songs) {
        this.songs = songs;
    }
}
