/*
 * Holds an album that Gson fills from the music API's JSON by the SerializedName keys, and that
 * Android can pass between components as a Parcelable. writeToParcel and the Parcel constructor
 * must write and read the seven fields in the same order, since a Parcel holds values only by
 * position; CREATOR is what Android calls to rebuild the object on the other side.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An album as the music API sends it.
 */
public class Album implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("publish_time")
    private String publishTime;
    @SerializedName("singer_id")
    private String singerId;
    @SerializedName("singer_name")
    private String singerName;
    @SerializedName("song_count")
    private Integer songCount;

    public Album(String id, String name, String picUrl, String publishTime, String singerId, String singerName, Integer songCount) {
        this.id = id;
        this.name = name;
        this.picUrl = picUrl;
        this.publishTime = publishTime;
        this.singerId = singerId;
        this.singerName = singerName;
        this.songCount = songCount;
    }

    protected Album(Parcel in) {
        id = in.readString();
        name = in.readString();
        picUrl = in.readString();
        publishTime = in.readString();
        singerId = in.readString();
        singerName = in.readString();
        // songCount is an Integer that may be null, so it goes through writeValue and readValue,
        // which carry a null, rather than writeInt.
        songCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(publishTime);
        dest.writeString(singerId);
        dest.writeString(singerName);
        dest.writeValue(songCount);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Albums and their arrays from a Parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSingerName() {
        return singerName;
    }

    public Integer getSongCount() {
        return songCount;
    }
}
