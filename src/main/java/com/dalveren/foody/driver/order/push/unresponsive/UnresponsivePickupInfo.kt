/*
 * Models one pickup point that arrives in JSON, with Gson field names, and can be passed between
 * Android components as a Parcel. The CREATOR rebuilds an instance by reading, field by field,
 * what writeToParcel wrote. Both sides must keep the same order and encoding, including the manual
 * flag for the nullable Boolean.
 */
package com.dalveren.foody.driver.order.push.unresponsive

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnresponsivePickupInfo(
    @SerializedName("id")
    val id: String,
    @SerializedName("service_type")
    val serviceType: Int,
    @SerializedName("reassign_toggle_enabled")
    val reassignToggleEnabled: Boolean?,
    @SerializedName("pickup_point_name")
    var name: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UnresponsivePickupInfo> {
        override fun createFromParcel(parcel: Parcel): UnresponsivePickupInfo {
            // Reads must follow writeToParcel's order exactly: id, serviceType, presence flag plus
            // optional value, then name. A missing string throws here.
            return UnresponsivePickupInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UnresponsivePickupInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeInt(serviceType)
            // A nullable Boolean is written as a presence int followed by an optional value: true
            // gives 1,1; false gives 1,0; null gives a single 0, which the reader uses to decide
            // whether to read a second int.
            reassignToggleEnabled?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: kotlin.run {
                writeInt(0)
            }
            // Written last, so the reader takes it after the optional toggle ints.
            writeString(name)
        }
    }
}
