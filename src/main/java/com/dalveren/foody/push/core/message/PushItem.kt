/*
 * Records one pushed item's sequence id, read type, creation time and receipt time. Gson reads it
 * from JSON. It can also travel between Android components as a Parcelable through a hand-written
 * CREATOR.
 */
package com.dalveren.foody.push.core.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PushItem(
        @SerializedName("seq_id")
        val seq_id: String = "",
        @SerializedName("read_type")
        val read_type: Int = 0,
        @SerializedName("create_time")
        val create_time: String = "" ,
        @SerializedName("receive_time")
        val receive_time: String = ""
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushItem> = Creator()
    }

    class Creator : Parcelable.Creator<PushItem> {
        /**
         * Reads fields in the same order writeToParcel writes them. Changing one order without the
         * other shifts every later field. The !! throws on a null string, which the non-null
         * properties never write.
         */
        override fun createFromParcel(parcel: Parcel): PushItem {
            return PushItem(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PushItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(seq_id)
        out.writeInt(read_type)
        out.writeString(create_time)
        out.writeString(receive_time)
    }
}
