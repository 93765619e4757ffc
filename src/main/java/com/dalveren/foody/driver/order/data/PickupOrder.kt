/*
 * Describes a pickup assignment for a driver, tying it to a driver delivery order, a pickup
 * address and a dropoff zone, and carries it as a Parcelable. The pickup address is a
 * DeliveryAddress written inline by its own writeToParcel and read back through its CREATOR.
 * Nullable Ints and the address are preceded by a 0/1 presence flag, while strings are written
 * directly because Parcel strings can already hold null, so createFromParcel has to read in the
 * same order writeToParcel writes.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.google.gson.annotations.SerializedName

data class PickupOrder(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("driver_id")
    val driverId: String? = null,
    @SerializedName("driver_delivery_order_id")
    val driverDeliveryOrderId: String? = null,
    @SerializedName("pickup_status")
    val pickupStatus: Int? = null,
    @SerializedName("max_package_limit")
    val maxPackageLimit: Int? = null,
    @SerializedName("pickup_address")
    val pickupAddress: DeliveryAddress? = null,
    @SerializedName("dropoff_zone_id")
    val dropoffZoneId: String? = null,
    @SerializedName("dropoff_zone_name")
    val dropoffZoneName: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.driverId)
        dest.writeString(this.driverDeliveryOrderId)
        // These properties are val, so Kotlin smart-casts them to Int here and no !! is needed; a
        // pickupStatus of 2 writes 1 then 2, and null writes a single 0.
        if (this.pickupStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.pickupStatus)
        }
        if (this.maxPackageLimit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.maxPackageLimit)
        }
        if (this.pickupAddress == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Written inline without a class name, so reading must go through
            // DeliveryAddress.CREATOR directly, as createFromParcel does.
            this.pickupAddress.writeToParcel(dest, flags)
        }
        // The zone fields come last in both the write and the read.
        dest.writeString(this.dropoffZoneId)
        dest.writeString(this.dropoffZoneName)

    }


    override fun toString(): String {
        return "PickupOrder(id=$id, driverId=$driverId, driverDeliveryOrderId=$driverDeliveryOrderId, pickupStatus=$pickupStatus, maxPackageLimit=$maxPackageLimit, pickupAddress=$pickupAddress, dropoffZoneId=$dropoffZoneId, dropoffZoneName=$dropoffZoneName)"
    }

    companion object CREATOR : Parcelable.Creator<PickupOrder> {
        /**
         * Each read consumes exactly what the matching write produced; a presence flag of 0 yields
         * null and skips the value read.
         */
        override fun createFromParcel(parcel: Parcel): PickupOrder {
            val id = parcel.readString()
            val driverId = parcel.readString()
            val driverDeliveryOrderId = parcel.readString()
            val pickupStatus =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            val maxPackageLimit =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            val pickupAddress =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    DeliveryAddress.CREATOR.createFromParcel(parcel)
                }

            val dropoffZoneId = parcel.readString()
            val dropoffZoneName = parcel.readString()

            return PickupOrder(
                id,
                driverId,
                driverDeliveryOrderId,
                pickupStatus,
                maxPackageLimit,
                pickupAddress,
                dropoffZoneId,
                dropoffZoneName
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<PickupOrder?> {
            return arrayOfNulls(size)
        }
    }
}
