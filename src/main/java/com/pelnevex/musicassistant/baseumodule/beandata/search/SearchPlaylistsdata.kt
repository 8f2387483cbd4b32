/*
 * Holds a search response whose content is a list of site groups, each with its own Playlist list,
 * bound to JSON keys by Gson. Both this class and the nested Content copy themselves through an
 * Android Parcel. The outer writer hands each group to Content.writeToParcel, and the reader
 * rebuilds it with Content.CREATOR, so both sides must keep one field order. Every outer field
 * defaults to null, so an instance can be built with no arguments.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist

data class SearchPlaylistsdata(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("content")
    var content: List<Content>? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("status")
    var status: String? = null
) : Parcelable {

    // content is written as a presence flag, then its size and items
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // A null content writes only 0, while an empty list writes 1 and 0, so the reader gives
        // back an empty list rather than null.
        parcel.writeInt(if (content != null) 1 else 0)
        content?.let {
            parcel.writeInt(it.size)
            for (i in it) {
                i.writeToParcel(parcel, 0)
            }
        }
        parcel.writeString(message)
        parcel.writeString(status)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchPlaylistsdata> {
        override fun createFromParcel(parcel: Parcel): SearchPlaylistsdata {
            val code = parcel.readString()
            val content: ArrayList<Content>?
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                // The stored size presizes the list; with size 2 the loop reads two Content
                // records, each with its nested playlists, before message is read.
                content = ArrayList(size)
                while (size != 0) {
                    content.add(Content.CREATOR.createFromParcel(parcel))
                    size--
                }
            } else {
                content = null
            }
            val message = parcel.readString()
            val status = parcel.readString()
            return SearchPlaylistsdata(code, content, message, status)
        }

        override fun newArray(size: Int): Array<SearchPlaylistsdata?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One site's group of results, where hasMore is the only field that may be null.
     */
    data class Content(
        @SerializedName("site_id")
        var siteId: String,
        @SerializedName("site_name")
        var siteName: String,
        @SerializedName("site_pic_url")
        var sitePicUrl: String,
        @SerializedName("has_more")
        var hasMore: String? = null,
        @SerializedName("playlists")
        var playlists: ArrayList<Playlist>
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(siteId)
            parcel.writeString(siteName)
            parcel.writeString(sitePicUrl)
            // hasMore is written even when null, so its slot is kept and the reader stays aligned.
            parcel.writeString(hasMore)
            // Because playlists is non-null, only its size comes before the items, with no
            // presence flag.
            parcel.writeInt(playlists.size)
            playlists.forEach {
                it.writeToParcel(parcel, 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                // These !! reads depend on the writer having stored non-null strings. The non-null
                // fields ensure that.
                val siteId = parcel.readString()!!
                val siteName = parcel.readString()!!
                val sitePicUrl = parcel.readString()!!
                val hasMore = parcel.readString()
                var size = parcel.readInt()
                val playlists = ArrayList<Playlist>(size)
                // A stored size of 0 skips the loop and leaves playlists empty but non-null.
                while (size != 0) {
                    playlists.add(Playlist.CREATOR.createFromParcel(parcel))
                    size--
                }
                return Content(siteId, siteName, sitePicUrl, hasMore, playlists)
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }
}
