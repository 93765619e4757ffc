package com.dalveren.foody.driver.income.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One day's hub income, fee by fee, as the hub income pop lists it. */
@Parcelize
data class HubIncomeSummaryDetail(
    val date: String? = null,
    val deliveryFee: Long = 0L,
    val extraDeliveryFee: Long = 0L,
    val deliveryAdjustFee: Long = 0L,
    val weightFee: Long = 0L,
    val extraWeightFee: Long = 0L,
    val weightAdjustFee: Long = 0L,
    val perfFee: Long = 0L,
    val fixedEarning: Long = 0L,
) : Parcelable {
    val total: Long
        get() = deliveryFee + extraDeliveryFee + deliveryAdjustFee + weightFee + extraWeightFee + weightAdjustFee +
            perfFee + fixedEarning
}
