/*
 * Models a search response of albums grouped by site. Gson fills it through the SerializedName
 * keys, and it is made Parcelable by hand. The outer object writes code, the content count, each
 * Content, then message and status. Each Content writes a presence flag for its album list, then
 * the count and items, then four strings. Reading must follow the write order exactly, because
 * Parcel fields carry no names.
 */
package com.pelnevex.musicassistant.networkmodule.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album

data class SearchAlbumsdata(

        @field:SerializedName("code")
        var code: String?,
        @field:SerializedName("content")
        var content: List<Content>,
        @field:SerializedName("message")
        var message: String?,
        @field:SerializedName("status")
        var status: String?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; any shift here misaligns every
     * later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            // content is written as a count followed by each item
            parcel.readInt().let { size ->
                ArrayList<Content>(size).apply { repeat(size) { add(Content.CREATOR.createFromParcel(parcel)) } }
            },
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // Content is non-null, so only a count is written with no presence flag; an empty list
        // writes zero and reads back as an empty list.
        parcel.writeInt(content.size)
        for (item in content) {
            item.writeToParcel(parcel, 0)
        }
        parcel.writeString(message)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Content(
            @field:SerializedName("albums")
            var albums: ArrayList<Album>?,

            @field:SerializedName("has_more")
            var hasMore: String?,

            @field:SerializedName("site_id")
                var siteId: String?,
            @field:SerializedName("site_name")
                var siteName: String?,
            @field:SerializedName("site_pic_url")
                var sitePicUrl: String?):Parcelable {
        /**
         * Mirrors Content.writeToParcel: the flag, then the optional count and albums, then
         * hasMore, siteId, siteName and sitePicUrl.
         */
        constructor(parcel: Parcel) : this(
                // a non-zero flag marks a present album list, followed by its count and items
                if(parcel.readInt() != 0)
                parcel.readInt().let { size ->
                    ArrayList<Album>(size).apply { repeat(size) { add(Album.CREATOR.createFromParcel(parcel)) } }
                } else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null album list writes only the flag 0, while two albums write 1, then 2, then
            // both albums; this keeps null and empty distinct after a round trip.
            if(albums != null) {
                parcel.writeInt(1)
                parcel.writeInt(albums!!.size)
                for (item in albums!!) {
                    item.writeToParcel(parcel, 0)
                }
            }else
                parcel.writeInt(0)
            parcel.writeString(hasMore)
            parcel.writeString(siteId)
            parcel.writeString(siteName)
            parcel.writeString(sitePicUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this creator through the CREATOR name when rebuilding a Content, and the
         * outer constructor also calls it directly for each item.
         */
        companion object CREATOR : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(parcel)
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SearchAlbumsdata> {
        override fun createFromParcel(parcel: Parcel): SearchAlbumsdata {
            return SearchAlbumsdata(parcel)
        }

        override fun newArray(size: Int): Array<SearchAlbumsdata?> {
            return arrayOfNulls(size)
        }
    }
}
