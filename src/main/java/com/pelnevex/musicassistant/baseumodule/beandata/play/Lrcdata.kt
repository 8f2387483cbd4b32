/*
 * Wraps a response whose content is a plain string, mapped from JSON by Gson using the
 * SerializedName keys and passed between Android components as a Parcelable. Unlike the other
 * envelopes, its fields have no defaults and its content needs no presence flag. The stream is
 * therefore a flag and code, then content, then message, then a flag and status.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.play

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Lrcdata(

    @field:SerializedName("code")
    var code: Int?,

    @field:SerializedName("content")
    var content: String?,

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
        // writeString records null itself, so neither string needs a flag.
        parcel.writeString(content)
        parcel.writeString(message)
        val status = this.status
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Lrcdata> {
        override fun createFromParcel(parcel: Parcel): Lrcdata {
            return Lrcdata(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<Lrcdata?> {
            return arrayOfNulls(size)
        }
    }
}
