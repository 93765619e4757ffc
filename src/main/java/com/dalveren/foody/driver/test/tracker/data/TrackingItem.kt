/*
 * Holds one tracked event, made of an optional time, optional UserBehaviorTrackingInfo and a
 * required data string, and makes it Parcelable. The parcel layout is the time string, an int
 * presence flag, the nested info's four strings only when the flag is 1, then the data string.
 * createFromParcel must read these in exactly that order. toString renders the item as a
 * query-like string.
 */
package com.dalveren.foody.driver.test.tracker.data

import android.os.Parcel
import android.os.Parcelable

data class TrackingItem(
    val time:String?,
    val trackingInfo:UserBehaviorTrackingInfo?,
    val dataInfo:String,
):Parcelable{

    override fun hashCode(): Int {
        var result = time?.hashCode() ?: 0
        result = result * 31 + (trackingInfo?.hashCode() ?: 0)
        return result * 31 + dataInfo.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingItem) return false
        return time == other.time && trackingInfo == other.trackingInfo && dataInfo == other.dataInfo
    }

    override fun toString(): String {
        // The info part is dropped when the info is null or all four of its fields are null or
        // empty. For example, info("", null, "", "") with time "t" and data "d" gives
        // "time=t&data=d".
        return if (trackingInfo == null || trackingInfo.isNullOrEmpty()) "time=$time&data=$dataInfo"
        else "time=$time&pageType=${trackingInfo.pageType}&pageSection=${trackingInfo.pageSection}&targetType=${trackingInfo.targetType}&operation=${trackingInfo.operation}&data=$dataInfo"

    }


    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.time)
        // A flag is needed because the nested writer only emits four strings and cannot mark a
        // missing object itself.
        if (this.trackingInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.trackingInfo.writeToParcel(out, flags)
        }
        out.writeString(this.dataInfo)
    }

    class TrackingItemCreator() : Parcelable.Creator<TrackingItem> {
        override fun newArray(num: Int): Array<TrackingItem?> {
            return arrayOfNulls<TrackingItem>(num)
        }

        override fun createFromParcel(parcel: Parcel): TrackingItem {
            val time: String? = parcel.readString()
            val  trackingInfo:UserBehaviorTrackingInfo?
            if (parcel.readInt() == 0) {
                trackingInfo = null
            } else {
                // This consumes the four strings that the nested writeToParcel put at this
                // position.
                trackingInfo = UserBehaviorTrackingInfo.CREATOR.createFromParcel(parcel)
            }
            // The `!!` throws if this slot holds a null string. The writer always stores a
            // non-null dataInfo here.
            val dataInfo: String = parcel.readString()!!
            return TrackingItem(time,trackingInfo,dataInfo)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingItem> = TrackingItemCreator()
    }



}
