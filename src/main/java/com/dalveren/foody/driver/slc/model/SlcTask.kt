package com.dalveren.foody.driver.slc.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SlcTask(
        var triggerType: Int = 0,
        var slcTaskId: String? = null,
        var expireTime: Long? = null,
        var driverDeliveryOrderId: String? = null
) : Parcelable {

    /**
     * A task named by its trigger ([taskCode]), the delivery it guards and when it expires; a parcel task is
     * known by its [trackingNo], any other by its delivery.
     */
    constructor(deliveryId: String, taskCode: Int, expirationTime: Long, trackingNo: String? = null) : this(
        triggerType = taskCode,
        slcTaskId = trackingNo ?: deliveryId,
        expireTime = expirationTime,
        driverDeliveryOrderId = deliveryId,
    )
    val isValid: Boolean
        get() {
            // Copied to a local so the nullable var can be smart-cast for the comparison below.
            val time = expireTime
            return slcTaskId != null
                    && time != null
                    && time > 0
        }

    fun isTriggerTypeThree() = triggerType == 3

    fun isTriggerTypeTwo() = triggerType == 2
}
