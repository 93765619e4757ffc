/*
 * Describes one pickup with fields mapped by Gson, and flattens it into a Parcel so it can be
 * rebuilt on its own or inside GetUnresponsivePickupsRsp. writeToParcel and createFromParcel share
 * one field order: id, driver delivery order id, service type, reassign toggle, then pickup point
 * name.
 */
package com.dalveren.foody.driver.order.business.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PickupInfo(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("driver_delivery_order_id")
    val driverDeliveryOrderId: String? = null,

    @SerializedName("service_type")
    val serviceType: Int? = null,

    @SerializedName("reassign_toggle_enabled")
    val reassignToggleEnabled: Boolean? = null,

    @SerializedName("pickup_point_name")
    var pickupPointName: String? = null,

    ) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickupInfo> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(driverDeliveryOrderId)
        // A nullable Int cannot go into a Parcel directly, so a 0/1 presence flag comes first; for
        // example, serviceType 3 writes 1 then 3, and null writes only 0.
        if (serviceType == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(serviceType)
        }
        if (reassignToggleEnabled == null) out.writeInt(0)
        else {
            out.writeInt(1)
            // The Boolean is stored as an Int and read back as value != 0, so null gives [0],
            // false gives [1, 0] and true gives [1, 1].
            out.writeInt(if (reassignToggleEnabled!!) 1 else 0)
        }
        out.writeString(pickupPointName)
    }

    internal class ParcelCreator : Parcelable.Creator<PickupInfo> {
        /**
         * Kotlin evaluates the arguments from left to right, so each read takes the next value in
         * the order it was written; swapping two arguments would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel): PickupInfo = run {
            PickupInfo(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PickupInfo?> = arrayOfNulls(size)
    }
}
