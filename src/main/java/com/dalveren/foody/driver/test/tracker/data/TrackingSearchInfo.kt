/*
 * A search-tracking record with three strings that default to empty and an optional nested
 * Parcelable. Fields are written to a Parcel and read back in the same fixed order.
 */
package com.dalveren.foody.driver.test.tracker.data

import android.os.Parcel
import android.os.Parcelable

data class TrackingSearchInfo(
    val trackingType:String="",
    val clientType:String="",
    val time:String="",
    val data:Parcelable?=null
):Parcelable{

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.trackingType)
        out.writeString(this.clientType)
        out.writeString(this.time)
        // writeParcelable stores the concrete class name ahead of the data so it can be rebuilt
        // later, and null here comes back as null.
        out.writeParcelable(this.data, flags)
    }

    class TrackingSearchInfoCreator() : Parcelable.Creator<TrackingSearchInfo> {
        override fun newArray(num: Int): Array<TrackingSearchInfo?> {
            return arrayOfNulls<TrackingSearchInfo>(num)
        }

        override fun createFromParcel(parcel: Parcel): TrackingSearchInfo {
            // Each `!!` throws if its string slot is null. This class's own loader must be able to
            // resolve the nested Parcelable's class.
            return TrackingSearchInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(TrackingSearchInfo::class.java.classLoader)
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingSearchInfo> =
            TrackingSearchInfoCreator()
    }

}
