/*
 * Holds the result of the sync request, mapped by Gson and passable through an Android Parcel. The
 * outer object writes code and status behind presence flags and writes content with no flag,
 * because content is non-null. Content writes its song list as a flag and a count, followed by
 * three plain count integers. Each CREATOR reads back the same order.
 */
package com.pelnevex.musicassistant.baseumodule.beandata.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

/**
 * @Description: 轻听里同步数据返回的数据
 */
data class Lightensongsdata(
    @SerializedName("code")
    var code: Int?,
    @SerializedName("content")
    var content: Content,
    @SerializedName("message")
    var message: String?,
    @SerializedName("status")
    var status: Int?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (code != null) {
            parcel.writeInt(1);
            parcel.writeInt(code!!)
        } else {
            parcel.writeInt(0);
        }
        // No flag precedes content, so createFromParcel always builds a Content from the next
        // bytes.
        content.writeToParcel(parcel,0)
        parcel.writeString(message)
        if (status != null) {
            parcel.writeInt(1);
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0);
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Lightensongsdata> {
        override fun createFromParcel(parcel: Parcel): Lightensongsdata {
            // Arguments are read in write order: the flag and code, then content, then message,
            // then the flag and status.
            return Lightensongsdata(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                Content.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,)
        }

        override fun newArray(size: Int): Array<Lightensongsdata?> {
            return arrayOfNulls(size)
        }
    }

    data class Content(
        @SerializedName("data")
        var data: List<SongData>?,
        @SerializedName("failed_count")
        var failedCount: Int,
        @SerializedName("success_count")
        var successCount: Int,
        @SerializedName("total_count")
        var totalCount: Int
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {

            if (data != null) {
                // A null list writes only 0. Otherwise 1 and the size precede the records, so two
                // songs give 1, 2 and then two SongData records.
                parcel.writeInt(1);parcel.writeInt(data!!.size);
                data!!.forEach {
                    it.writeToParcel(parcel,0)
                }
            } else {
                parcel.writeInt(0);
            }
            // The counts are non-null and follow the list, so the reader takes them only after it
            // has consumed every song record.
            parcel.writeInt(failedCount)
            parcel.writeInt(successCount)
            parcel.writeInt(totalCount)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(
                    if (parcel.readInt()!= 0) {
                        val arrayLength=parcel.readInt()
                        // The list is rebuilt as an ArrayList of exactly arrayLength items, each
                        // read by SongData's creator.
                        arrayListOf<SongData>().apply {
                            repeat(arrayLength){
                                add(SongData.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else null,parcel.readInt(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }
}
