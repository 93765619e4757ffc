/*
 * Holds the result of a completed delivery as Gson parses it from snake_case JSON keys, and copies
 * it into and out of a Parcel. The nullable Int and the two nested objects each get a 1 or 0
 * presence marker. The incentives list writes its size and then each DriverIncentive through that
 * object's own writeToParcel. CompleteInfoCreator reads everything back in the same order, using
 * each nested type's CREATOR. positiveIncentiveIds is the only outside view of the private
 * incentives list and derives its result through OrderUtils.
 */
package com.dalveren.foody.driver.order.push.complete

import android.os.Parcel
import android.os.Parcelable

import com.dalveren.foody.driver.order.assiged.model.DriverIncentive
import com.dalveren.foody.driver.order.data.DriverDeliveryOrder

import com.google.gson.annotations.SerializedName

import app.delivery.OrderUtils

data class OrderCompleteInfo(
    @SerializedName("shipping_fee_income")
    val shippingFee: String? = null,
    @SerializedName("points")
    private val incentives: MutableList<DriverIncentive>? = null,

    @SerializedName("service_type")
    val serviceType: Int? = null,
    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @SerializedName("delivery_order")
    val deliveryOrder: OrderCompleteDeliveryOrder? = null
): Parcelable{
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shippingFee)
        // Two incentives are written as 1, 2, then the fields of each incentive in list order.
        // Because incentives is a val, it can be used directly inside let.
        incentives?.let {
            parcel.writeInt(1)
            parcel.writeInt(incentives.size)
            for (point in incentives) {
                point.writeToParcel(parcel, flags)
            }
        } ?: apply {
            parcel.writeInt(0)
        }
        serviceType?.let {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        } ?: apply {
            parcel.writeInt(0)
        }
        // The nested object's own fields follow right after the marker, so the reader must hand
        // over to DriverDeliveryOrder.CREATOR at exactly that point.
        driverDeliveryOrder?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: apply {
            parcel.writeInt(0)
        }
        deliveryOrder?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: apply {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCompleteInfo> = CompleteInfoCreator()
    }

    class CompleteInfoCreator: Parcelable.Creator<OrderCompleteInfo> {
        override fun createFromParcel(parcel: Parcel): OrderCompleteInfo {
            val shippingFee = parcel.readString()

            // This relies on each DriverIncentive.CREATOR call consuming exactly what that
            // incentive's writeToParcel wrote, since the next value starts right after it.
            val incentives = if(parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<DriverIncentive>(size).also {
                    for (index in 0 until size) {
                        it.add(DriverIncentive.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            val serviceType = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }

            val driverDeliveryOrder = if (parcel.readInt() == 0) {
                null
            } else {
               DriverDeliveryOrder.CREATOR.createFromParcel(parcel)
            }

            // This is read last, matching the write order, and OrderCompleteDeliveryOrder's
            // creator takes a single string.
            val deliveryOrder = if (parcel.readInt() == 0) {
                null
            } else {
                OrderCompleteDeliveryOrder.CREATOR.createFromParcel(parcel)
            }

            return OrderCompleteInfo(
                shippingFee,
                incentives,
                serviceType,
                driverDeliveryOrder,
                deliveryOrder
            )
        }

        override fun newArray(size: Int): Array<OrderCompleteInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This is computed on every access and is neither stored nor parceled. It is null when
     * incentives is null, and otherwise it is whatever OrderUtils.getPositiveIncentiveIds returns
     * for the list.
     */
    val positiveIncentiveIds: List<Int>?
        get() = incentives?.let {
            OrderUtils.getPositiveIncentiveIds(incentives)
        }
}
