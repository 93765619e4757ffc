/*
 * Holds the details of an order cancellation and copies them into and out of an Android Parcel by
 * hand. writeToParcel writes the fields in one fixed order. Each nullable Int and the points list
 * gets a 1 or 0 presence marker before its value, and strings go through writeString, which
 * carries null by itself. CancelInfoCreator reads them back in exactly that order, so any change
 * to the order or encoding must be made on both sides. The getters at the end are renamed for the
 * JVM with @JvmName so they do not clash with the getters Kotlin already generates for the
 * properties.
 */
package com.dalveren.foody.driver.order.push.cancel

import android.os.Parcel
import android.os.Parcelable

data class OrderCancelInfoBean(
    /** 剩余可接订单数 */
    val remainingOrderNum: Int?,
    /** 总收入 */
    val totalIncome: String?,
    /** 积分 */
    val points: MutableList<Int>?,
    /** 配送编号 */
    val deliverySN: String?,
    /** 配送ID */
    val deliveryId: String?,
    /** 订单ID */
    val orderId: String?,
    /** 门店ID */
    val storeId: String?,
    /** 当前订单状态 */
    val status: Int?,
    /** 配送订单ID */
    val driverDeliveryOrderId: String?,
    /** 已完成订单数 */
    val completeNum: Int?,
    val serviceType: String?,
    /** 骑手取消订单时这里为true,系统取消时为false */
    val cancelByDriver: Boolean,
    /** Surge Fee 金额 */
    val surgeFee: String?,

    /** 取消原因 */
    val cancelReason: Int?
): Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block ends in writeInt, which returns Unit and not null, so the elvis branch
        // runs only when the field is null. For example, 3 is written as 1 then 3, while null is
        // written as a lone 0.
        remainingOrderNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: apply {
            parcel.writeInt(0)
        }

        // writeString encodes null itself, so string fields need no presence marker.
        parcel.writeString(totalIncome)

        // [5, 10] is written as 1, 2, 5, 10. An empty list is written as 1, 0, which keeps it
        // apart from null, written as just 0.
        points?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (point in it) {
                parcel.writeInt(point)
            }
        } ?: apply {
            parcel.writeInt(0)
        }

        parcel.writeString(deliverySN)
        parcel.writeString(deliveryId)
        parcel.writeString(orderId)
        parcel.writeString(storeId)

        status?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: apply {
            parcel.writeInt(0)
        }

        parcel.writeString(driverDeliveryOrderId)

        completeNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: apply {
            parcel.writeInt(0)
        }

        parcel.writeString(serviceType)

        // This field is non-nullable, so it is written as a bare 1 or 0 with no marker.
        parcel.writeInt(
            if (cancelByDriver) {
                1
            } else {
                0
            }
        )

        parcel.writeString(surgeFee)

        // This is the last value written, and createFromParcel must also read it last.
        cancelReason?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: apply {
            parcel.writeInt(0)
        }


    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCancelInfoBean> = CancelInfoCreator()
    }

    //自定义序列化
    class CancelInfoCreator : Parcelable.Creator<OrderCancelInfoBean> {
        /**
         * Each read takes the value at the current parcel position. If one read is out of step
         * with writeToParcel, every field after it is shifted.
         */
        override fun createFromParcel(parcel: Parcel): OrderCancelInfoBean {
            val remainingOrderNum = if(parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }

            val totalIncome = parcel.readString()

            // Reading 1, 2, 5, 10 gives the marker, then size 2, then the list [5, 10]. A leading
            // 0 gives null and no further reads.
            val points = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Int>(size).also {
                    for (index in 0 until size) {
                        it.add(parcel.readInt())
                    }
                }
            }

            val deliverySN = parcel.readString()
            val deliveryId = parcel.readString()
            val orderId = parcel.readString()
            val storeId = parcel.readString()

            val status = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }

            val driverDeliveryOrderId = parcel.readString()

            val completeNum =  if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }

            val serviceType = parcel.readString()

            // Any nonzero value becomes true, which matches the 1 or 0 written for this field.
            val cancelByDriver = parcel.readInt() != 0

            val surgeFee = parcel.readString()

            val cancelReason =  if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }

            return OrderCancelInfoBean(
                remainingOrderNum,
                totalIncome,
                points,
                deliverySN,
                deliveryId,
                orderId,
                storeId,
                status,
                driverDeliveryOrderId,
                completeNum,
                serviceType,
                cancelByDriver,
                surgeFee,
                cancelReason
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<OrderCancelInfoBean?> {
            return arrayOfNulls(size)
        }

    }

    // Getters of the cancel push, read by the cancel popup.
    @JvmName("orderIdOf") fun getOrderId() = orderId
    @JvmName("serviceTypeOf") fun getServiceType() = serviceType
    @JvmName("driverDeliveryOrderIdOf") fun getDriverDeliveryOrderId() = driverDeliveryOrderId
    @JvmName("deliveryIdOf") fun getDeliveryId() = deliveryId
    @JvmName("remainingOrderNumOf") fun getRemainingOrderNum() = remainingOrderNum
    @JvmName("completeNumOf") fun getCompleteNum() = completeNum
    @JvmName("statusOf") fun getStatus() = status
    @JvmName("cancelByDriverOf") fun getCancelByDriver() = cancelByDriver
    @JvmName("cancelReasonOf") fun getCancelReason() = cancelReason
    @JvmName("deliverySNOf") fun getDeliverySN() = deliverySN
    @JvmName("pointsOf") fun getPoints() = points
    @JvmName("totalIncomeOf") fun getTotalIncome() = totalIncome
    @JvmName("surgeFeeOf") fun getSurgeFee() = surgeFee
}
