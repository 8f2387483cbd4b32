/*
 * Holds the code, content, message and status fields of a JSON response that Gson maps by their
 * serialized names. The class is Parcelable. Nullable Ints are written as a flag followed by an
 * optional value, and the strings are written as they are.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.account

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Feedbackdata(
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
     * A null Int is written as the single int 0. A present Int is written as 1 followed by the
     * value, so status=5 gives 1,5.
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

    companion object CREATOR : Parcelable.Creator<Feedbackdata> {
        /**
         * Consumes the fields in exactly the order writeToParcel wrote them. A flag of 0 gives
         * null and reads no value int.
         */
        override fun createFromParcel(parcel: Parcel): Feedbackdata {
            return Feedbackdata(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Feedbackdata?> {
            return arrayOfNulls(size)
        }
    }
}
