/*
 * Holds a playlist that Gson fills from the API's JSON by the SerializedName keys, and that can be
 * passed in a Parcel. writeToParcel writes the nine fields as strings and the Parcel constructor
 * reads them back in the same order, since a Parcel keeps values only by position; adding a field
 * means adding it at the same place in both. Five fields have getters, so the others are reached
 * only through the constructor and the Parcel.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A playlist as the music API sends it.
 */
public class Playlist implements Parcelable {
    @SerializedName("author")
    private String author;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("description")
    private String description;
    @SerializedName("id")
    private String id;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("link")
    private String link;
    @SerializedName("name")
    private String name;
    /**
     * Kept as text here, so it goes into the Parcel with writeString; a caller needing a number
     * must parse it.
     */
    @SerializedName("song_count")
    private String songCount;

    public Playlist(String author, String createTime, String description, String id, String imgUrl, String introduction, String link, String name, String songCount) {
        this.author = author;
        this.createTime = createTime;
        this.description = description;
        this.id = id;
        this.imgUrl = imgUrl;
        this.introduction = introduction;
        this.link = link;
        this.name = name;
        this.songCount = songCount;
    }

    protected Playlist(Parcel in) {
        author = in.readString();
        createTime = in.readString();
        description = in.readString();
        id = in.readString();
        imgUrl = in.readString();
        introduction = in.readString();
        link = in.readString();
        name = in.readString();
        // Must stay the last read, matching the last write in writeToParcel.
        songCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(createTime);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeString(imgUrl);
        dest.writeString(introduction);
        dest.writeString(link);
        dest.writeString(name);
        dest.writeString(songCount);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are held.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild Playlists from a Parcel.
     */
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getSongCount() {
        return songCount;
    }
}
