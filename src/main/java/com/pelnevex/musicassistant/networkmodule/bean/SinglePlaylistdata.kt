/*
 * Gson fills SinglePlaylistdata from a playlist response, with content as a nullable list of
 * Playlist, and the class is Parcelable. The list is written as a presence flag, a count and the
 * elements, so a null list and an empty list come back as different values after a round trip.
 */
package com.pelnevex.musicassistant.networkmodule.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist

/**
 *名称: com.pelnevex.musicassistant.networkmodule.bean
 */
data class SinglePlaylistdata(
        @SerializedName("code")
        var code: String?,
        @SerializedName("content")
        var content: ArrayList<Playlist>?,
        @SerializedName("message")
        var message: String?,
        @SerializedName("status")
        var status: String?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            // A leading flag marks whether the list is present
            if (source.readInt() != 0) {
                // Read only when the flag was nonzero; each Playlist is rebuilt by
                // Playlist.CREATOR and must use exactly the data Playlist.writeToParcel wrote.
                val size = source.readInt()
                ArrayList<Playlist>(size).apply {
                    repeat(size) { add(Playlist.CREATOR.createFromParcel(source)) }
                }
            } else null,
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    /**
     * The field order here must match the Parcel constructor: code, flagged content, message,
     * status.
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

    class Creator : Parcelable.Creator<SinglePlaylistdata> {
        override fun createFromParcel(source: Parcel): SinglePlaylistdata = SinglePlaylistdata(source)
        override fun newArray(size: Int): Array<SinglePlaylistdata?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SinglePlaylistdata> = Creator()
    }
}
