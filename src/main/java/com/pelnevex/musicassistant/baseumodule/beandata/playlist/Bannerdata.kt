/*
 * Holds a coded response whose content is a list of Playlist, with JSON keys bound by Gson, and
 * copies it through an Android Parcel. The writer and CREATOR.createFromParcel must keep the same
 * field order: code, content, message, status.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.playlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist

data class Bannerdata(
    @SerializedName("code")
    var code: String?,
    @SerializedName("content")
    var content: List<Playlist>?,
    @SerializedName("message")
    var message: String?,
    @SerializedName("status")
    var status: String?
) : Parcelable {

    // content is written as a presence flag, then its size and items
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // The flag keeps null apart from empty: a null list writes only 0, while an empty list
        // writes 1 and then a size of 0.
        parcel.writeInt(if (content != null) 1 else 0)
        content?.let {
            parcel.writeInt(it.size)
            for (i in it) {
                // Each Playlist writes its own fields, and the reader rebuilds them with
                // Playlist.CREATOR.
                i.writeToParcel(parcel, 0)
            }
        }
        parcel.writeString(message)
        parcel.writeString(status)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bannerdata> {
        override fun createFromParcel(parcel: Parcel): Bannerdata {
            val code = parcel.readString()
            val content: ArrayList<Playlist>?
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                content = ArrayList(size)
                // The loop counts down from the stored size, so a size of 3 reads three Playlist
                // records before message is read.
                while (size != 0) {
                    content.add(Playlist.CREATOR.createFromParcel(parcel))
                    size--
                }
            } else {
                content = null
            }
            val message = parcel.readString()
            val status = parcel.readString()
            return Bannerdata(code, content, message, status)
        }

        override fun newArray(size: Int): Array<Bannerdata?> {
            return arrayOfNulls(size)
        }
    }
}
