/*
 * Pairs a service type code with a DeliverySummary, both mapped by Gson. It parcels them as a
 * flag-prefixed Int followed by a flag-prefixed nested DeliverySummary. The nested summary is
 * written by its own writeToParcel and read back by DeliverySummary.CREATOR, so that class's field
 * order decides the rest of the parcel. getDeliveryOrderId exposes the summary's order id, and the
 * extension property below forwards to it.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.DeliverySummary
import com.google.gson.annotations.SerializedName

data class CommonDeliveryDTO(
    @SerializedName("service_type")
    var serviceType: Int? = null,
    @SerializedName("delivery_order")
    var deliveryOrder: DeliverySummary? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonDeliveryDTO> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (serviceType == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(serviceType!!)
        }
        if (deliveryOrder == null) out.writeInt(0)
        else {
            out.writeInt(1)
            // The summary is written inline with no length prefix, so the reader must consume
            // exactly what DeliverySummary writes before anything placed after it.
            deliveryOrder!!.writeToParcel(out, flags)
        }
    }

    internal class ParcelCreator : Parcelable.Creator<CommonDeliveryDTO> {

        override fun createFromParcel(parcel: Parcel): CommonDeliveryDTO = run {
            CommonDeliveryDTO(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else DeliverySummary.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<CommonDeliveryDTO?> = arrayOfNulls(size)
    }

    fun getDeliveryOrderId(): String? {
        // Returns null whenever deliveryOrder is unset, instead of throwing.
        return deliveryOrder?.orderId
    }
}

/** The order id of the delivery, as [CommonDeliveryDTO.getDeliveryOrderId] gives it. */
val CommonDeliveryDTO.deliveryOrderId: String?
    get() = getDeliveryOrderId()
