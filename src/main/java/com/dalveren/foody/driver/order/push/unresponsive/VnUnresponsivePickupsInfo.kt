/*
 * Carries order codes, an auto-cancel switch and a block duration parsed from JSON, with defaults
 * of null, false and 0. It parcels these three fields in a fixed order that createFromParcel
 * mirrors.
 */
package com.dalveren.foody.driver.order.push.unresponsive

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VnUnresponsivePickupsInfo(
    @SerializedName("order_codes")
    val orderCodes: MutableList<String>? = null,
    @SerializedName("is_auto_cancel_orders_enabled")
    val isAutoCancelOrdersEnabled: Boolean = false,
    @SerializedName("block_duration")
    val blockDuration: Long = 0L
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VnUnresponsivePickupsInfo> {
        override fun createFromParcel(parcel: Parcel): VnUnresponsivePickupsInfo {
            // Reads in write order: string list, boolean int, long. A null list was written as a
            // negative length, so createStringArrayList gives back null and null survives the
            // round trip.
            return VnUnresponsivePickupsInfo(
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<VnUnresponsivePickupsInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(orderCodes)
        // Stored as 1 or 0; the reader treats any nonzero value as true.
        dest.writeInt(if (isAutoCancelOrdersEnabled) 1 else 0)
        dest.writeLong(blockDuration)
    }
}
