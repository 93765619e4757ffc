/*
 * Carries one order's identifiers, token and optional nested package and flag so it can be passed
 * through an Android Parcel. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads that same sequence back, so the two must change together.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.DeliveryPackage
import com.dalveren.foody.driver.order.assiged.model.Flag

data class BusinessInfo(
    val serviceType: Int? = null,
    val deliveryId: String? = null,
    val orderId: String = "",
    val storeId: String? = null,
    val assignType: Int? = null,//订单来源
    val autoTakeEnabled: Int? = null,//是否被自动take
    val driverDeliveryOrderId: String? = null,//bookingId
    val token: String? = null,
    val assignmentId: String? = null,
    val deliveryPackage: DeliveryPackage? = null,
    val payToMerchant: String? = null,
    val preDriverDeliveryOrderId: String? = null,//back的delivery bookingId
    val flag: Flag? = null,


) : Parcelable {

    // Nullable values are written behind a 0/1 presence marker
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, a serviceType of 3 writes the ints 1 then 3, while null writes a single 0,
        // so the reader consumes one or two ints to match.
        if (serviceType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        }
        parcel.writeString(deliveryId)
        // orderId is non-null, so a string is always written here, and the !! on the matching read
        // depends on that.
        parcel.writeString(orderId)
        parcel.writeString(storeId)
        if (assignType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assignType)
        }
        if (autoTakeEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(autoTakeEnabled)
        }
        parcel.writeString(driverDeliveryOrderId)
        parcel.writeString(token)
        parcel.writeString(assignmentId)
        if (deliveryPackage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested package writes its own fields inline into this parcel, so
            // DeliveryPackage.CREATOR must read them back at exactly this position.
            deliveryPackage.writeToParcel(parcel, flags)
        }
        parcel.writeString(payToMerchant)
        parcel.writeString(preDriverDeliveryOrderId)
        if (flag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            flag.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 marks the contents as holding no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BusinessInfo> {

        override fun createFromParcel(source: Parcel): BusinessInfo {
            // Arguments are evaluated left to right, so each read lines up with the write order
            // above; adding or reordering a field in only one method shifts every later value.
            return BusinessInfo(
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                source.readString()!!,
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else DeliveryPackage.CREATOR.createFromParcel(source),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else Flag.CREATOR.createFromParcel(source),
            )
        }

        override fun newArray(size: Int): Array<BusinessInfo?> {
            return arrayOfNulls(size)
        }
    }

}
