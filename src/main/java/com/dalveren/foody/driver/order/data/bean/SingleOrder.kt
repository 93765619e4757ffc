/*
 * Holds one leg of an order, with its origin, destination and business info all optional, and
 * flattens it into an Android Parcel. Each field travels as a presence flag followed by the
 * object's own parcel data, which is written only when the field is non-null. SingleOrderCreator
 * reads the fields back in the same order.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.Location

data class SingleOrder(
    val originLocation: Location? = null,
    val destLocation: Location? = null,
    val businessInfo: BusinessInfo? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes origin, destination and business info in that order, and a null field writes only 0.
     * For example, a leg with just a destination writes 0, then 1, then the destination data, then
     * 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (originLocation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            originLocation?.writeToParcel(out, flags)
        }

        if (destLocation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            destLocation?.writeToParcel(out, flags)
        }

        if (businessInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            businessInfo?.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleOrder> = SingleOrderCreator()

        /** One delivery of a stacked order: from where to where, and its business info. */
        operator fun invoke(fromLocation: Location, toLocation: Location, businessInfo: BusinessInfo) =
            SingleOrder(originLocation = fromLocation, destLocation = toLocation, businessInfo = businessInfo)
    }

    class SingleOrderCreator : Parcelable.Creator<SingleOrder> {
        /**
         * Reads the three flags in write order and builds each object only when its flag is
         * nonzero, leaving the others null. Changing this order without changing writeToParcel
         * misaligns every later read.
         */
        override fun createFromParcel(parcel: Parcel): SingleOrder {
            var originLocation: Location? = null
            if (parcel.readInt() != 0) {
                originLocation = Location.CREATOR.createFromParcel(parcel)
            }
            var destLocation: Location? = null
            if (parcel.readInt() != 0) {
                destLocation = Location.CREATOR.createFromParcel(parcel)
            }
            var businessInfo: BusinessInfo? = null
            if (parcel.readInt() != 0) {
                businessInfo = BusinessInfo.CREATOR.createFromParcel(parcel)
            }
            return SingleOrder(originLocation, destLocation, businessInfo)
        }

        override fun newArray(size: Int): Array<SingleOrder?> = arrayOfNulls(size)
    }
}
