/*
 * Holds the server's REST endpoint URLs, each made by appending a path to BASE_URL.
 */
package com.pelnevex.musicassistant.util;

public class UrlUtil {
    /**
     * Every endpoint below is concatenated from this value once, at class initialisation, so the
     * endpoints keep the value it had then.
     */
    private static String BASE_URL="http://203.0.113.10/";

    /**
     * Search endpoints for songs, playlists, albums and artists; the more- variants below use
     * separate paths.
     */
    public static String serach_song=BASE_URL+"rest/music/search/songs";
    public static String serach_songlist=BASE_URL+"rest/music/search/playlists";
    public static String serach_album=BASE_URL+"rest/music/search/albums";
    public static String serach_sing=BASE_URL+"rest/music/search/artists";

    public static String serach_songmore=BASE_URL+"rest/music/search/more-songs";
    public static String serach_songlistmore=BASE_URL+"rest/music/search/more-playlists";
    public static String serach_albumsmore=BASE_URL+"rest/music/search/more-albums";
    public static String serach_singmore=BASE_URL+"rest/music/search/more-artists";


    /**
     * Playlist endpoints: banner, recommended and the songs of a playlist.
     */
    public static String songlist_banner=BASE_URL+"rest/music/playlist/banner-playlists";
    public static String songlist_recommend=BASE_URL+"rest/music/playlist/recommend-playlists";
    public static String songlist_songmine=BASE_URL+"rest/music/playlist/playlist-songs";
    public static String songlist_song=BASE_URL+"rest/music/search/playlist-songs";
    /**
     * song and lrc receive the site id and song id body from MusicService, returning the stream
     * details and the lyrics.
     */
    public static String song=BASE_URL+"rest/music/play/song";
    public static String lrc=BASE_URL+"rest/music/play/lrc";
    public static String declaration=BASE_URL+"rest/music/me/declaration";
    public static String feedback=BASE_URL+"rest/music/me/feedback";
    public static String sing_song=BASE_URL+"rest/music/search/artist-songs";
    public static String album_song=BASE_URL+"rest/music/search/album-songs";

    /**
     * Collection endpoints, for the lighten-songs list and for importing a playlist from a share.
     */
    public static String light_song=BASE_URL+"rest/music/collection/lighten-songs";
    public static String import_songlist=BASE_URL+"rest/music/collection/import-by-share";


}
