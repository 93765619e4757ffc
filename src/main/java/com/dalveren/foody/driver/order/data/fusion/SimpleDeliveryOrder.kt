/*
 * Describes one delivery order as decoded by Gson: ids, service and delivery types, pickup and
 * delivery addresses, estimated time, distance as an Int, the amount breakdown, a flag and a
 * package. writeToParcel lays the fields into a Parcel in declaration order, with nullable ones
 * behind a marker, and CREATOR.createFromParcel rebuilds them by reading in that exact sequence.
 * Nested DeliveryAddress, DeliveryAmount, Flag and DeliveryPackage objects are written by their
 * own writeToParcel and read by their own CREATOR, so this class's parcel layout includes theirs.
 */
package com.dalveren.foody.driver.order.data.fusion

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.dalveren.foody.driver.order.assiged.model.DeliveryPackage
import com.dalveren.foody.driver.order.assiged.model.Flag
import com.google.gson.annotations.SerializedName

data class SimpleDeliveryOrder(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("driver_id")
    val driverId: String = "",
    @SerializedName("order_id")
    val orderId: String = "",
    @SerializedName("store_id")
    val storeId: String = "",
    @SerializedName("service_type")
    val serviceType: Int? = null,
    @SerializedName("pickup_address")
    val pickupAddress: DeliveryAddress? = null,
    @SerializedName("delivery_address")
    val deliveryAddress: DeliveryAddress? = null,
    @SerializedName("estimate_delivered_time")
    val estimateDeliveredTime: String = "",
    @SerializedName("delivery_distance")
    val deliveryDistance: Int = 0,
    @SerializedName("delivery_amount")
    val deliveryAmount: DeliveryAmount? = null,
    @SerializedName("flag")
    val flag: Flag? = null,
    @SerializedName("delivery_package")
    val deliveryPackages: DeliveryPackage? = null,
    @SerializedName("delivery_type")
    val deliveryType: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(driverId)
        parcel.writeString(orderId)
        parcel.writeString(storeId)

        // Nullable values are preceded by a 0/1 presence flag
        if (serviceType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        }

        if (pickupAddress == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            pickupAddress.writeToParcel(parcel, flags)
        }

        if (deliveryAddress == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            deliveryAddress.writeToParcel(parcel, flags)
        }

        // estimateDeliveredTime and deliveryDistance are non-null and go in without a marker,
        // between the address blocks and the amount block.
        parcel.writeString(estimateDeliveredTime)
        parcel.writeInt(deliveryDistance)

        if (deliveryAmount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            deliveryAmount.writeToParcel(parcel, flags)
        }

        if (flag == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            flag.writeToParcel(parcel, flags)
        }

        if (deliveryPackages == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            deliveryPackages.writeToParcel(parcel, flags)
        }

        if (deliveryType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(deliveryType)
        }
    }

    /** These values, read by the offline order outline. */
    val estimatedDeliveredTime: String get() = estimateDeliveredTime
    /**
     * Both getters return constructor properties unchanged under other names; they have no backing
     * field, so they take no part in parcelling or in Gson mapping.
     */
    val deliveryPackage: DeliveryPackage? get() = deliveryPackages

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleDeliveryOrder> {
        override fun createFromParcel(parcel: Parcel): SimpleDeliveryOrder {
            // Thirteen arguments read the Parcel in write order. Each nullable Int takes one
            // readInt for its marker and, when that marker is 1, a second readInt for the value;
            // reading out of step would shift every later field.
            return SimpleDeliveryOrder(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else DeliveryAmount.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Flag.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DeliveryPackage.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SimpleDeliveryOrder?> {
            return arrayOfNulls(size)
        }
    }
}
