/*
 * Holds a song that Gson fills from the music API's JSON by the SerializedName keys, and that
 * Android can pass between components as a Parcelable. writeToParcel and the Parcel constructor
 * move the fourteen serialized fields in the same order, with canPlay through writeValue so a null
 * survives and the artist ids as a string list. The two flags stay out of both the JSON and the
 * Parcel, so a copy rebuilt from a Parcel starts with both false, whatever the original held.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A song as the music API sends it. isChose (picked in the import list) and isPlaying (the song playing
 * in a queue list) are not serialized.
 */
public class SongData implements Parcelable {
    @SerializedName("can_play")
    private Integer canPlay;
    @SerializedName("id")
    private String id;
    @SerializedName("link")
    private String link;
    @SerializedName("pay_play")
    private String payPlay;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("singer_name")
    private String singerName;
    @SerializedName("site_id")
    private String siteId;
    @SerializedName("site_name")
    private String siteName;
    @SerializedName("site_pic_url")
    private String sitePicUrl;
    @SerializedName("song_id")
    private String songId;
    @SerializedName("song_name")
    private String songName;
    @SerializedName("stream_url")
    private String streamUrl;
    @SerializedName("album_id")
    private String albumid;
    /**
     * A list of ids, written with writeStringList and read with createStringArrayList; a null list
     * comes back as null.
     */
    @SerializedName("artist_id")
    private ArrayList<String> artistid;
    /**
     * transient makes Gson skip this field, and writeToParcel leaves it out too, so it lives only
     * in this object.
     */
    private transient boolean isChose;
    private transient boolean isPlaying;

    public SongData(Integer canPlay, String id, String link, String payPlay, String picUrl, String singerName, String siteId, String siteName, String sitePicUrl, String songId, String songName, String streamUrl, String albumid, ArrayList<String> artistid) {
        this.canPlay = canPlay;
        this.id = id;
        this.link = link;
        this.payPlay = payPlay;
        this.picUrl = picUrl;
        this.singerName = singerName;
        this.siteId = siteId;
        this.siteName = siteName;
        this.sitePicUrl = sitePicUrl;
        this.songId = songId;
        this.songName = songName;
        this.streamUrl = streamUrl;
        this.albumid = albumid;
        this.artistid = artistid;
    }

    protected SongData(Parcel in) {
        // readValue may give null, matching the writeValue of a null canPlay.
        canPlay = (Integer) in.readValue(Integer.class.getClassLoader());
        id = in.readString();
        link = in.readString();
        payPlay = in.readString();
        picUrl = in.readString();
        singerName = in.readString();
        siteId = in.readString();
        siteName = in.readString();
        sitePicUrl = in.readString();
        songId = in.readString();
        songName = in.readString();
        streamUrl = in.readString();
        albumid = in.readString();
        // Must stay last, matching the writeStringList that ends writeToParcel.
        artistid = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; swapping two writes would shift every field
        // after them.
        dest.writeValue(canPlay);
        dest.writeString(id);
        dest.writeString(link);
        dest.writeString(payPlay);
        dest.writeString(picUrl);
        dest.writeString(singerName);
        dest.writeString(siteId);
        dest.writeString(siteName);
        dest.writeString(sitePicUrl);
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(streamUrl);
        dest.writeString(albumid);
        dest.writeStringList(artistid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild songs and arrays of songs from a Parcel.
     */
    public static final Creator<SongData> CREATOR = new Creator<SongData>() {
        @Override
        public SongData createFromParcel(Parcel in) {
            return new SongData(in);
        }

        @Override
        public SongData[] newArray(int size) {
            return new SongData[size];
        }
    };

    public Integer getCanPlay() {
        return canPlay;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPayPlay() {
        return payPlay;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSitePicUrl() {
        return sitePicUrl;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getAlbumid() {
        return albumid;
    }

    public ArrayList<String> getArtistid() {
        return artistid;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        isChose = chose;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Set per instance; nothing here clears it on other songs, so marking a new playing song means
     * clearing the old one as well.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
