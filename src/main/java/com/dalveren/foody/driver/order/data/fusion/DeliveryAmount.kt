/*
 * Holds a delivery's money figures as Gson maps them from snake_case JSON keys, and flattens them
 * into an Android Parcel so they can pass between components. writeToParcel emits the four strings
 * in declaration order, then each optional CashTransaction behind a marker.
 * CREATOR.createFromParcel must read the same slots in the same order, so adding or moving a field
 * means changing both methods together.
 */
package com.dalveren.foody.driver.order.data.fusion

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.data.CashTransaction
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so a JSON object that lacks a key leaves that field
 * as an empty string or null.
 */
data class DeliveryAmount(
    @SerializedName("total_shipping_fee")
    val totalShippingFee: String = "",
    @SerializedName("pay_total_amount")
    val payTotalAmount: String = "",
    @SerializedName("collect_total_amount")
    val collectTotalAmount: String = "",
    @SerializedName("parking_fee")
    val parkingFee: String = "",
    @SerializedName("dropoff_cash_transaction")
    val dropOffCashTransaction: CashTransaction? = null,
    @SerializedName("pickup_cash_transaction")
    val pickUpCashTransaction: CashTransaction? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(totalShippingFee)
        parcel.writeString(payTotalAmount)
        parcel.writeString(collectTotalAmount)
        parcel.writeString(parkingFee)
        // Nullable values are preceded by a 0/1 presence flag
        if (dropOffCashTransaction == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            dropOffCashTransaction.writeToParcel(parcel, flags)
        }
        if (pickUpCashTransaction == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            pickUpCashTransaction.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAmount> {
        override fun createFromParcel(parcel: Parcel): DeliveryAmount {
            // Arguments are evaluated left to right, which keeps each read aligned with the write
            // that produced it; a marker of 0 yields null and reads nothing more for that field.
            return DeliveryAmount(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else CashTransaction.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CashTransaction.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DeliveryAmount?> {
            return arrayOfNulls(size)
        }
    }
}
