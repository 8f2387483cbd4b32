/*
 * Holds the code, content, message and status fields that Gson fills from JSON by their serialized
 * names. It can also be passed through an Android Parcel. Each nullable Int is written as a
 * presence flag followed by its value, and the two strings are written directly.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.account

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Declarationdata(
    @SerializedName("code")
    var code: Int?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("message")
    var message: String?,
    @SerializedName("status")
    var status: Int?
) : Parcelable {

    /**
     * Writes 1 and then the value for a present Int, or 0 alone for null. For example, code=200
     * gives 1,200 and status=null gives 0. The field order must match createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        code?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:kotlin.run { parcel.writeInt(0) }
        parcel.writeString(content)
        parcel.writeString(message)
        status?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:kotlin.run { parcel.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Declarationdata> {
        /**
         * Reads back in the written order. A nonzero flag means the next int is the value; a zero
         * flag yields null without consuming another int.
         */
        override fun createFromParcel(parcel: Parcel): Declarationdata {
            return Declarationdata(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Declarationdata?> {
            return arrayOfNulls(size)
        }
    }
}
