/*
 * Holds the three fee amounts of a delivery order as strings and parcels them inline within
 * DriverDeliveryOrder. Each field is a plain string with no presence flag, since Parcel strings
 * can carry null, so createFromParcel must read them in the order base, surge, dynamic surge.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShippingFeeItems(
    @SerializedName("shipping_base_fee")
    var shippingBaseFee: String? = null,
    @SerializedName("shipping_surge_fee")
    var shippingSurgeFee: String? = null,
    @SerializedName("shipping_surge_fee_dynamic")
    var shippingSurgeFeeDynamic: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.shippingBaseFee)
        dest.writeString(this.shippingSurgeFee)
        dest.writeString(this.shippingSurgeFeeDynamic)
    }

    override fun toString(): String {
        return "ShippingFeeItems(shippingBaseFee=$shippingBaseFee, shippingSurgeFee=$shippingSurgeFee, shippingSurgeFeeDynamic=$shippingSurgeFeeDynamic)"
    }

    companion object CREATOR : Parcelable.Creator<ShippingFeeItems> {
        override fun createFromParcel(parcel: Parcel): ShippingFeeItems {
            // Kotlin evaluates arguments left to right, so the three readString calls fill base,
            // surge and dynamic surge in the order they were written.
            return ShippingFeeItems(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShippingFeeItems?> {
            return arrayOfNulls(size)
        }
    }
}
