/*
 * Holds one song entry sent in a sync request, mapped by Gson and passable through an Android
 * Parcel. writeToParcel and CREATOR share one field order. It is a plain class, so it has no
 * generated equals, hashCode or copy.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @Description: 轻听里同步数据发送的数据
 */
class Sendlightdata(
    @SerializedName("id")
    var id: Long?,
    @SerializedName("singer_name")
    var singer_name: String?,
    @SerializedName("song_name")
    var song_name: String?,
    @SerializedName("can_play")
    var can_play:Int=0,
    @SerializedName("pay_play")
    var pay_play:String?
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The id is flagged: 1 then the long when present, or 0 alone when null.
        if (id != null){
            parcel.writeInt(1)
            parcel.writeLong(id!!) }
        else{
            parcel.writeInt(0)
        }
        parcel.writeString(singer_name)
        parcel.writeString(song_name)
        // can_play is always written, so the reader passes the parceled value. The constructor
        // default of 0 applies only when that argument is omitted.
        parcel.writeInt(can_play)
        parcel.writeString(pay_play)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sendlightdata> {
        override fun createFromParcel(parcel: Parcel): Sendlightdata {
            return Sendlightdata(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                 parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Sendlightdata?> {
            return arrayOfNulls(size)
        }
    }
}
