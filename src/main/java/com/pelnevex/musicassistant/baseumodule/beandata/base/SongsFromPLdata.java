package com.pelnevex.musicassistant.baseumodule.beandata.base;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The reply that carries the songs of a playlist, album or singer.
 */
public class SongsFromPLdata {
    @SerializedName("code")
    private Integer code;
    @SerializedName("content")
    private ArrayList<SongData> content;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private Integer status;

    public ArrayList<SongData> getContent() {
        return content;
    }
}
