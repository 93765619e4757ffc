package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcelable

interface IAssignOrderInfo : Parcelable {

    val orderId: String?

    val tag: String

    /**
     * Nullable, as an unset time reads back null.
     */
    var assignTime: Long?

    val status: Int
        get() = Defaults.defaultValue(this)

    val subStatus: Int?

    val orderType: Int

    val trackingNo: String?

    val customerName: String?

    val remark: String

    val source: Int?

    val extraInfo: Parcelable?

    val orderDetail: Parcelable

    val serviceType: Int?

    val isValid: Boolean

    val isAssigned: Boolean

    fun reset() {}

    /** Reports the pick-up and drop-off points of the order's deliveries. */
    fun reportLocations() {}

    object Defaults {
        /**
         * Ignores self and always returns 0.
         */
        @JvmStatic
        fun defaultValue(self: IAssignOrderInfo): Int {
            return 0
        }
    }
}

/** The assign-order state as the push records keep it. */
fun IAssignOrderInfo.getOrderStatus(): Int = status

fun IAssignOrderInfo.getSubStatus(): Int? = subStatus

fun IAssignOrderInfo.getCustomerName(): String? = customerName

fun IAssignOrderInfo.getAssignTime(): Long? = assignTime
