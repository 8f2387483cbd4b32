/*
 * Wraps a response whose content is a SongData, mapped from JSON by Gson using the SerializedName
 * keys and passed between Android components as a Parcelable. Its fields have no defaults, so
 * every value must be given at construction. The parcel layout is a flag and code, a flag and the
 * inline SongData, the message, then a flag and status, written and read in that one order.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.play

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

data class Songnetdata(

    @field:SerializedName("code")
    var code: Int?,

    @field:SerializedName("content")
    var content: SongData?,

    @field:SerializedName("message")
    var message: String?,

    @field:SerializedName("status")
    var status: Int?
) : Parcelable {

    // Nullable non-string values are preceded by a 1/0 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val code = this.code
        if (code != null) {
            parcel.writeInt(1)
            parcel.writeInt(code)
        } else {
            parcel.writeInt(0)
        }
        val content = this.content
        if (content != null) {
            parcel.writeInt(1)
            content.writeToParcel(parcel, 0)
        } else {
            // A 0 flag here makes createFromParcel skip SongData.CREATOR and pass null.
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        val status = this.status
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            // A missing status still takes one int, so a parcel with no status ends with the
            // single flag 0.
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Songnetdata> {
        override fun createFromParcel(parcel: Parcel): Songnetdata {
            return Songnetdata(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) SongData.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<Songnetdata?> {
            return arrayOfNulls(size)
        }
    }
}
