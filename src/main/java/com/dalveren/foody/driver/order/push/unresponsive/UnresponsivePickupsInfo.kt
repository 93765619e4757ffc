/*
 * Wraps a list of pickup points and parcels it as a count followed by each element in sequence.
 * Each element is written and read by UnresponsivePickupInfo's own parcel code, so this layout
 * depends on that class's field order.
 */
package com.dalveren.foody.driver.order.push.unresponsive

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnresponsivePickupsInfo(
    @SerializedName("pickups")
    val pickups: List<UnresponsivePickupInfo>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UnresponsivePickupsInfo> {
        override fun createFromParcel(parcel: Parcel): UnresponsivePickupsInfo {
            // The count prefix drives the loop, so an empty list round-trips as a single 0.
            val listSize = parcel.readInt()
            val list = ArrayList<UnresponsivePickupInfo>(listSize)
            repeat(listSize) {
                list.add(UnresponsivePickupInfo.CREATOR.createFromParcel(parcel))
            }
            return UnresponsivePickupsInfo(list)
        }

        override fun newArray(size: Int): Array<UnresponsivePickupsInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(pickups.size)
            pickups.forEach {
                // Elements are written with no type marker, so the reader must call the element
                // CREATOR directly.
                it.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
