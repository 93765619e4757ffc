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
