/*
 * Gson fills SearchArtistsdata from an artist search response. Its content holds one Content per
 * site, and each Content has its own artist list. Both classes are Parcelable, so a result can be
 * passed through a Bundle or Intent. Each class writes its fields in a fixed order in
 * writeToParcel, and its Parcel constructor reads them back in exactly that order. Each nested
 * list is written as a presence flag, then a count, then each element, and the Android framework
 * rebuilds objects through the static CREATOR fields.
 */
package com.pelnevex.musicassistant.networkmodule.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist

/**
 *名称: com.pelnevex.musicassistant.networkmodule.bean
 */
data class SearchArtistsdata(
        @SerializedName("code")
        var code: String?,
        @SerializedName("content")
        var content: ArrayList<Content>?,
        @SerializedName("message")
        var message: String?,
        @SerializedName("status")
        var status: String?
) : Parcelable {
    /**
     * Reads code, the flagged content list, message and status in the order writeToParcel wrote
     * them; changing the order on one side alone shifts every later read.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            // A leading flag marks whether the list is present
            if (source.readInt() != 0) {
                // A size follows the flag only when a list was written, so a null list uses one
                // int and an empty list uses two.
                val size = source.readInt()
                ArrayList<Content>(size).apply {
                    repeat(size) { add(Content.CREATOR.createFromParcel(source)) }
                }
            } else null,
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    /**
     * A two-element content list writes 1, then 2, then both Content records; a null list writes
     * only 0, so the reader can tell null from empty.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        val list = content
        if (list != null) {
            writeInt(1)
            writeInt(list.size)
            for (item in list) {
                item.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        writeString(message)
        writeString(status)
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of the
     * requested length with every slot null.
     */
    class Creator : Parcelable.Creator<SearchArtistsdata> {
        override fun createFromParcel(source: Parcel): SearchArtistsdata = SearchArtistsdata(source)
        override fun newArray(size: Int): Array<SearchArtistsdata?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchArtistsdata> = Creator()
    }

    data class Content(
            @SerializedName("artists")
            var artists: ArrayList<Artist>?,
            @SerializedName("has_more")
            var hasMore: String?,
            @SerializedName("site_id")
            var siteId: String?,
            @SerializedName("site_name")
            var siteName: String?,
            @SerializedName("site_pic_url")
            var sitePicUrl: String?
    ) : Parcelable {
        /**
         * Mirrors writeToParcel below: the flagged artist list comes first, then hasMore, siteId,
         * siteName and sitePicUrl.
         */
        constructor(source: Parcel) : this(
                // A leading flag marks whether the list is present
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    ArrayList<Artist>(size).apply {
                        // Each Artist is read by Artist.CREATOR, so it must use exactly the data
                        // Artist.writeToParcel produced, or the strings that follow are read from
                        // the wrong place.
                        repeat(size) { add(Artist.CREATOR.createFromParcel(source)) }
                    }
                } else null,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            val list = artists
            if (list != null) {
                writeInt(1)
                writeInt(list.size)
                for (item in list) {
                    item.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            writeString(hasMore)
            writeString(siteId)
            writeString(siteName)
            writeString(sitePicUrl)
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
