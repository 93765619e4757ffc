/*
 * Describes one assigned delivery: money amounts as strings, pickup and drop-off addresses, order
 * and store ids, distance, store, flag, package details, cash transactions and delivery type,
 * parsed by Gson from the serialized names. It is also a Parcelable whose writeToParcel and
 * createFromParcel walk the fields in constructor order. Nested objects write their own fields
 * inline after a presence flag, so one write or read out of step shifts every later field.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.data.CashTransaction
import com.google.gson.annotations.SerializedName

data class DeliverySummary (
    @SerializedName("income")
    val income : String = "",
    @SerializedName("collect_from_customer")
    val collectFromCustomer : String = "",
    @SerializedName("delivery_address")
    val deliveryAddress : DeliveryAddress? = null,
    @SerializedName("pickup_address")
    val pickUpAddress : DeliveryAddress? = null,
    @SerializedName("delivery_order_id")
    val deliveryOrderId : String = "",
    @SerializedName("order_id")
    val orderId : String = "",
    @SerializedName("store_id")
    val storeId : String = "",
    @SerializedName("pay_to_merchant")
    val payToMerchant : String = "",
    @SerializedName("estimate_delivered_time")
    val estimateDeliveredTime : String = "",
    @SerializedName("delivery_distance")
    val deliveryDistance : Int = 0,
    @SerializedName("store")
    val store : StoreSummary? = null,
    @SerializedName("flag")
    val flag : Flag? = null,
    @SerializedName("parking_fee")
    val parkingFee : String = "",
    @SerializedName("delivery_package")
    val deliveryPackage : DeliveryPackage? = null,
    @SerializedName("dropoff_cash_transaction")
    val dropOffCashTransaction: CashTransaction? = null,
    @SerializedName("pickup_cash_transaction")
    val pickUpCashTransaction: CashTransaction? = null,
    @SerializedName("delivery_type")
    val deliveryType : Int? = null,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(income)
        out.writeString(collectFromCustomer)
        // a nullable value is preceded by 0 when absent and 1 when present
        if (deliveryAddress == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested address fills the parcel right after its flag; createFromParcel passes
            // the same parcel to DeliveryAddress.CREATOR at this point.
            deliveryAddress.writeToParcel(out, flags)
        }
        if (pickUpAddress == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pickUpAddress.writeToParcel(out, flags)
        }
        // The five id, amount and time strings are non-null, so they go in bare without flags.
        out.writeString(deliveryOrderId)
        out.writeString(orderId)
        out.writeString(storeId)
        out.writeString(payToMerchant)
        out.writeString(estimateDeliveredTime)
        // deliveryDistance is a non-null Int and is written without a flag; a distance of 0 is
        // stored as plain 0.
        out.writeInt(deliveryDistance)
        if (store == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            store.writeToParcel(out, flags)
        }
        if (flag == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            flag.writeToParcel(out, flags)
        }
        // parkingFee sits between the flag object and the package, and the reader must take it at
        // that same point.
        out.writeString(parkingFee)
        if (deliveryPackage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            deliveryPackage.writeToParcel(out, flags)
        }
        if (dropOffCashTransaction == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Both cash transactions use one type, so the drop-off one must come first here and
            // among the reader's arguments.
            dropOffCashTransaction.writeToParcel(out, flags)
        }
        if (pickUpCashTransaction == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pickUpCashTransaction.writeToParcel(out, flags)
        }
        if (deliveryType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Example: deliveryType 2 writes 1 then 2, while null writes only 0.
            out.writeInt(deliveryType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // The package is printed under the label deliveryPackages.
        return "DeliverySummary(income=$income, collectFromCustomer=$collectFromCustomer, deliveryAddress=$deliveryAddress, pickUpAddress=$pickUpAddress, deliveryOrderId=$deliveryOrderId, orderId=$orderId, storeId=$storeId, payToMerchant=$payToMerchant, estimateDeliveredTime=$estimateDeliveredTime, deliveryDistance=$deliveryDistance, store=$store, flag=$flag, parkingFee=$parkingFee, deliveryPackages=$deliveryPackage, dropOffCashTransaction=$dropOffCashTransaction, pickUpCashTransaction=$pickUpCashTransaction, deliveryType=$deliveryType)"
    }

    companion object CREATOR : Parcelable.Creator<DeliverySummary> {
        override fun createFromParcel(parcel: Parcel): DeliverySummary {
            return DeliverySummary(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else StoreSummary.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Flag.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else DeliveryPackage.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CashTransaction.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CashTransaction.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DeliverySummary?> {
            // Gives an array of nulls of the requested size.
            return arrayOfNulls(size)
        }
    }
}
