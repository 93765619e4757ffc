/*
 * Wraps one delivery order id, which Gson fills from the "delivery_order_id" key and which travels
 * through a Parcel as a single string.
 */
package com.dalveren.foody.driver.order.push.complete

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderCompleteDeliveryOrder(
    @SerializedName("delivery_order_id")
    val deliveryOrderId: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This is the only value written, and writeString handles null, so createFromParcel just
        // reads one string back with no marker.
        parcel.writeString(deliveryOrderId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCompleteDeliveryOrder> = CompleteDeliveryOrderCreator()
    }

    class CompleteDeliveryOrderCreator: Parcelable.Creator<OrderCompleteDeliveryOrder> {
        override fun createFromParcel(parcel: Parcel): OrderCompleteDeliveryOrder {
            return OrderCompleteDeliveryOrder(parcel.readString())
        }

        override fun newArray(size: Int): Array<OrderCompleteDeliveryOrder?> {
            return arrayOfNulls(size)
        }

    }

}
