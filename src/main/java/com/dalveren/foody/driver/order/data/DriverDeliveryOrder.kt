/*
 * Holds one driver delivery order as decoded from JSON through Gson field names, and lets it pass
 * between Android components as a Parcelable. Nested Route and ShippingFeeItems values are written
 * inline by their own writeToParcel and read back through their CREATOR, so this class's parcel
 * layout contains theirs. Each nullable non-string field is preceded by an int flag, 0 for null
 * and 1 for present, and createFromParcel must read fields in exactly the order writeToParcel
 * writes them. Two helpers derive yes/no answers from the fee breakdown and the previous-order id.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.delivery.OrderUtils

/**
 * Every constructor parameter has a default, so an instance can be built from any subset of
 * fields; groupServiceType is the only non-null field and falls back to 2 when not given.
 */
data class DriverDeliveryOrder(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("total_shipping_fee")
    val totalShippingFee: String? = null,
    @SerializedName("shipping_fee_total")
    val shippingFeeTotal: String? = null,
    @SerializedName("routes")
    val routes: List<Route>? = null,
    @SerializedName("shipping_fee_items")
    val shippingFeeItems: ShippingFeeItems? = null,
    @SerializedName("driver_delivery_status")
    var driverDeliveryStatus: Int? = null,
    @SerializedName("driver_delivery_order_status")
    var driverDeliveryOrderStatus: Int? = null,
    @SerializedName("total_num")
    var totalNum: Int? = null,
    @SerializedName("cancel_num")
    var cancelNum: Int? = null,
    @SerializedName("complete_num")
    var completeNum: Int? = null,
    @SerializedName("group_service_type")
    var groupServiceType: Int = 2,
    @SerializedName("pre_driver_delivery_order_id")
    var preDriverDeliveryOrderId: String? = null
) : Parcelable {
    /**
     * True only when all three fee strings are non-blank and the two surge values, each passed
     * through OrderUtils.parseTimestamp, add up to more than zero; the base fee must be present
     * but takes no part in the sum. When shippingFeeItems is null every value below is null, so
     * the result is false.
     */
    fun hasSurgeFee(): Boolean {
        val shippingSurgeFee = shippingFeeItems?.shippingSurgeFee
        val shippingSurgeFeeDynamic = shippingFeeItems?.shippingSurgeFeeDynamic
        val shippingFixedFee = shippingFeeItems?.shippingBaseFee
        return !shippingSurgeFee.isNullOrBlank()
                && !shippingSurgeFeeDynamic.isNullOrBlank()
                && !shippingFixedFee.isNullOrBlank()
                && OrderUtils.parseTimestamp(shippingSurgeFee) + OrderUtils.parseTimestamp(shippingSurgeFeeDynamic) > 0
    }


    /**
     * Null, blank and "0" all count as having no previous order, so "0" returns false while "15"
     * returns true.
     */
    fun hasPreDriverDeliveryOrder(): Boolean {
        return !preDriverDeliveryOrderId.isNullOrBlank() && preDriverDeliveryOrderId != "0"
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.totalShippingFee)
        dest.writeString(this.shippingFeeTotal)
        // Routes use a presence flag, then the list size, then each route's fields written inline
        // with no class name; two routes give 1, 2, then the two route layouts back to back.
        if (this.routes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(routes.size)
            for (i in 0 until routes.size) {
                routes[i].writeToParcel(dest, flags)
            }
        }
        if (this.shippingFeeItems == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Written inline, so the reader must call ShippingFeeItems.createFromParcel directly
            // rather than a generic Parcelable read.
            this.shippingFeeItems.writeToParcel(dest, flags)
        }
        // Each nullable Int takes one int when null and two when present, for example a totalNum
        // of 3 writes 1 then 3; the !! is needed because these are var properties, which Kotlin
        // will not smart-cast.
        if (this.driverDeliveryStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.driverDeliveryStatus!!)
        }
        if (this.driverDeliveryOrderStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.driverDeliveryOrderStatus!!)
        }
        if (this.totalNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.totalNum!!)
        }
        if (this.cancelNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.cancelNum!!)
        }
        if (this.completeNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.completeNum!!)
        }
        // groupServiceType is non-null, so it is written with no flag and read back with a plain
        // readInt.
        dest.writeInt(this.groupServiceType)
        dest.writeString(this.preDriverDeliveryOrderId)
    }

    override fun toString(): String {
        return "DriverDeliveryOrder(id=$id, totalShippingFee=$totalShippingFee, shippingFeeTotal=$shippingFeeTotal, routes=$routes, shippingFeeItems=$shippingFeeItems, driverDeliveryStatus=$driverDeliveryStatus, driverDeliveryOrderStatus=$driverDeliveryOrderStatus, totalNum=$totalNum, cancelNum=$cancelNum, completeNum=$completeNum, groupServiceType=$groupServiceType, preDriverDeliveryOrderId=$preDriverDeliveryOrderId)"
    }

    companion object CREATOR : Parcelable.Creator<DriverDeliveryOrder> {
        override fun createFromParcel(parcel: Parcel): DriverDeliveryOrder {
            // Reads must mirror writeToParcel field by field; reading one field out of order
            // shifts every later value.
            val id = parcel.readString()
            val totalShippingFee = parcel.readString()
            val shippingFeeTotal = parcel.readString()
            val routes =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The list is sized up front from the count written just before the route
                    // entries.
                    val routesSize = parcel.readInt()
                    val mRoutes = ArrayList<Route>(routesSize)
                    for (i in 0 until routesSize) {
                        mRoutes.add(Route.createFromParcel(parcel))
                    }
                    mRoutes
                }

            val shippingFeeItems =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    ShippingFeeItems.createFromParcel(parcel)
                }

            val driverDeliveryStatus =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }

            val driverDeliveryOrderStatus =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            val totalNum =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }

            val cancelNum =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }

            val completeNum =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }

            val groupServiceType = parcel.readInt()
            val preDriverDeliveryOrderId = parcel.readString()


            return DriverDeliveryOrder(
                id,
                totalShippingFee,
                shippingFeeTotal,
                routes,
                shippingFeeItems,
                driverDeliveryStatus,
                driverDeliveryOrderStatus,
                totalNum,
                cancelNum,
                completeNum,
                groupServiceType,
                preDriverDeliveryOrderId
            )
        }

        /**
         * Required by Parcelable.Creator; returns an array of the requested size filled with
         * nulls.
         */
        override fun newArray(size: Int): Array<DriverDeliveryOrder?> {
            return arrayOfNulls(size)
        }
    }
}
