/*
 * Holds the response of the share-based import request, mapped by Gson and passable through an
 * Android Parcel. Both the outer object and Content write their fields in a fixed order, and each
 * CREATOR reads them back in that same order, so a change on one side must be mirrored on the
 * other. Nullable values are preceded by an int flag: 1 when present and 0 when null.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

/**
 * @Description: 通过分享导入的接口数据
 */
data class Importbysharedata(
    @SerializedName("code")
    var code: Int?,
    @SerializedName("content")
    var content: Content?,
    @SerializedName("message")
    var message: String?,
    @SerializedName("status")
    var status: Int?
) : Parcelable {
    data class Content(
        @SerializedName("playlist_name")
        var playlistName: String?,
        @SerializedName("playlist_pic_url")
        var playlistPicUrl: String?,
        @SerializedName("songs")
        var songs: ArrayList<SongData>?
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(playlistName)
            parcel.writeString(playlistPicUrl)
            if (songs != null) {
                // The flag 1 is followed by the list size so the reader knows how many SongData
                // records follow; three songs write 1, 3 and then three records.
                parcel.writeInt(1);parcel.writeInt(songs!!.size);
                songs!!.forEach {
                    it.writeToParcel(parcel,0)
                }
            } else {
                // Only a null list writes a bare 0. An empty list writes 1, 0 and reads back as an
                // empty list, not null.
                parcel.writeInt(0);
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt()!= 0) {
                        val arrayLength=parcel.readInt()
                        arrayListOf<SongData>().apply {
                            repeat(arrayLength){
                                // Each element is read with SongData's own creator, so this
                                // depends on SongData reading exactly what its writeToParcel
                                // wrote.
                                add(SongData.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else null)
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }



    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (code != null) {
            parcel.writeInt(1);
            // For example, code 200 writes 1 then 200, while a null code writes only 0.
            parcel.writeInt(code!!)
        } else {
            parcel.writeInt(0);
        }
        if (content != null) {
            parcel.writeInt(1);
            // Content is written inline with no class name, so the reader must call
            // Content.createFromParcel directly rather than a generic readParcelable.
            content!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(message)
        if (status != null) {
            parcel.writeInt(1);
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0);
        }
    }

    companion object CREATOR : Parcelable.Creator<Importbysharedata> {
        override fun createFromParcel(parcel: Parcel): Importbysharedata {
            return Importbysharedata(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) Content.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Importbysharedata?> {
            return arrayOfNulls(size)
        }
    }
}
