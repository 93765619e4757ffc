/*
 * Holds one stop of a delivery order's route, with its location type and distance, and is
 * parcelled inline inside DriverDeliveryOrder. The nullable Ints carry a 0/1 presence flag before
 * their value, and createFromParcel reads the two strings and two flagged Ints in the same order
 * writeToParcel writes them.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Route(
    @SerializedName("delivery_order_id")
    var deliveryOrderId: String? = null,
    @SerializedName("location_type")
    var locationType: Int? = null,
    @SerializedName("distance")
    var distance: Int? = null,
    @SerializedName("order_id")
    var orderId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.deliveryOrderId)
        // A null locationType writes only 0; a value of 1 writes 1 then 1, so the reader reads the
        // value only when the flag is not 0.
        if (this.locationType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.locationType!!)
        }
        if (this.distance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.distance!!)
        }
        dest.writeString(this.orderId)
    }

    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            val deliveryOrderId = parcel.readString()
            val locationType =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            val distance =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            val orderId = parcel.readString()
            return Route(
                deliveryOrderId,
                locationType,
                distance,
                orderId
            )
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Labels in this text differ from the property names: deliveryOrderId shows as deliveryId and
     * locationType as route_type.
     */
    override fun toString(): String {
        return "Route(deliveryId=$deliveryOrderId, route_type=$locationType, distance=$distance, orderId=$orderId)"
    }
}
