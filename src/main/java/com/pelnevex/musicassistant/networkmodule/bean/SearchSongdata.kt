/*
 * Gson fills SearchSongdata from a song search response, with one Content per site and a list of
 * SongData in each. Both classes are Parcelable. Unlike the beans with nullable lists, these lists
 * are non-null and are written as a bare count followed by the elements, with no presence flag.
 * Each Parcel constructor reads fields back in the same order its writeToParcel writes them.
 */
package com.pelnevex.musicassistant.networkmodule.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

/**
 *名称: com.pelnevex.musicassistant.networkmodule.bean
 */
data class SearchSongdata(
        @SerializedName("code")
        var code: String?,
        @SerializedName("content")
        var content: ArrayList<Content>,
        @SerializedName("message")
        var message: String?,
        @SerializedName("status")
        var status: String?
) : Parcelable {
    /**
     * Reads code, then the counted content list, then message and status; no flag comes before the
     * count, so this layout differs from SearchArtistsdata's.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            kotlin.run {
                // A count of zero gives an empty list, so content is never null after unparceling.
                val size = source.readInt()
                ArrayList<Content>(size).apply {
                    repeat(size) { add(Content.CREATOR.createFromParcel(source)) }
                }
            },
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        // content is non-nullable, so the size is written directly; three sites write 3 followed
        // by three Content records.
        writeInt(content.size)
        for (item in content) {
            item.writeToParcel(this, 0)
        }
        writeString(message)
        writeString(status)
    }

    class Creator : Parcelable.Creator<SearchSongdata> {
        override fun createFromParcel(source: Parcel): SearchSongdata = SearchSongdata(source)
        override fun newArray(size: Int): Array<SearchSongdata?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchSongdata> = Creator()
    }

    data class Content(
            @SerializedName("has_more")
            var hasMore: String?,
            @SerializedName("site_id")
            var siteId: String?,
            @SerializedName("site_name")
            var siteName: String?,
            @SerializedName("site_pic_url")
            var sitePicUrl: String?,
            @SerializedName("songs")
            var songs: ArrayList<SongData>
    ) : Parcelable {
        /**
         * Reads the four strings first and the song list last, the reverse of
         * SearchArtistsdata.Content, matching the order this class's writeToParcel uses.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                kotlin.run {
                    val size = source.readInt()
                    ArrayList<SongData>(size).apply {
                        // Each SongData must be read in the layout SongData.writeToParcel wrote,
                        // since nothing marks where one song ends and the next begins.
                        repeat(size) { add(SongData.CREATOR.createFromParcel(source)) }
                    }
                }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(hasMore)
            writeString(siteId)
            writeString(siteName)
            writeString(sitePicUrl)
            writeInt(songs.size)
            for (item in songs) {
                item.writeToParcel(this, 0)
            }
        }

        class Creator : Parcelable.Creator<Content> {
            override fun createFromParcel(source: Parcel): Content = Content(source)
            override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Content> = Creator()
        }
    }
}
