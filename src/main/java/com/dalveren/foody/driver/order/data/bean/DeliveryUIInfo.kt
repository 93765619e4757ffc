/*
 * Holds the name, address, distance and route or stack details shown for a delivery, and passes
 * them through an Android Parcel. Reads are positional, so writeToParcel and
 * CREATOR.createFromParcel must keep the same field order. Some fields are vars and can change
 * after creation.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.Location

data class DeliveryUIInfo(
    val name: String = "",
    val address: String = "",
    var distance: Int? = null,
    val routesType: Int = 1,
    val pickUpLocation: Location? = null,
    val serviceType: Int? = null,
    var isStack: Boolean = false,
    var isStackedNewAddress: Boolean = false,
    val deliveryType: Int? = null,

    ) : Parcelable {

    // Nullable values are written behind a 0/1 presence marker
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
        // distance is a mutable property, so it is copied into a local to let the null check
        // smart-cast it to Int for writeInt.
        val distance = distance
        if (distance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(distance)
        }
        parcel.writeInt(routesType)
        if (pickUpLocation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pickUpLocation.writeToParcel(parcel, flags)
        }
        if (serviceType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        }
        // Booleans travel as ints: true writes 1, false writes 0, and the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (isStack) 1 else 0)
        parcel.writeInt(if (isStackedNewAddress) 1 else 0)
        if (deliveryType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deliveryType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryUIInfo> {

        override fun createFromParcel(source: Parcel): DeliveryUIInfo {
            // name and address are non-null and always written, so their reads use !!; routesType
            // has no marker and is read as a plain int.
            return DeliveryUIInfo(
                source.readString()!!,
                source.readString()!!,
                if (source.readInt() == 0) null else source.readInt(),
                source.readInt(),
                if (source.readInt() == 0) null else Location.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0,
                if (source.readInt() == 0) null else source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<DeliveryUIInfo?> {
            return arrayOfNulls(size)
        }
    }

    // Getters read by the order helpers.
    @JvmName("routesTypeOf") fun getRoutesType() = routesType
    @JvmName("nameOf") fun getName() = name
    @JvmName("addressOf") fun getAddress() = address
}
