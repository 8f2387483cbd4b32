/*
 * Holds a singer that Gson fills from the API's JSON by the SerializedName keys, and that can
 * travel in a Parcel; the Parcel constructor reads the three strings in the order writeToParcel
 * writes them.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A singer as the music API sends it.
 */
public class Artist implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("pic_url")
    private String picUrl;

    public Artist(String id, String name, String picUrl) {
        this.id = id;
        this.name = name;
        this.picUrl = picUrl;
    }

    protected Artist(Parcel in) {
        id = in.readString();
        name = in.readString();
        picUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(picUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild Artists from a Parcel.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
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

    /**
     * The only setter, so the picture address is the one field a caller can replace after the
     * object is built.
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
