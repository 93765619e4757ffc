/*
 * Pairs one SimpleDeliveryOrder with its DeliveryStore, either of which may be absent, and parcels
 * them by delegating to their own writeToParcel and CREATOR methods. The order is written and read
 * first, and each nested object fills its own stretch of the same Parcel, so this reader relies on
 * the inner readers consuming exactly what the inner writers produced.
 */
package com.dalveren.foody.driver.order.data.fusion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FusionDeliveryJob(
    @SerializedName("delivery_order")
    val deliveryOrder: SimpleDeliveryOrder? = null,
    @SerializedName("store")
    val store: DeliveryStore? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a 0/1 presence flag
        if (deliveryOrder == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            deliveryOrder.writeToParcel(parcel, flags)
        }
        if (store == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            store.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FusionDeliveryJob> {
        override fun createFromParcel(parcel: Parcel): FusionDeliveryJob {
            // A 0 marker moves straight on to the next marker: a job with no order but a store
            // reads 0, then 1, then the store's fields.
            return FusionDeliveryJob(
                if (parcel.readInt() == 0) null else SimpleDeliveryOrder.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DeliveryStore.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<FusionDeliveryJob?> {
            return arrayOfNulls(size)
        }
    }
}
