package com.dalveren.foody.driver.order.hub.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The summary of one hub slot the driver worked: the slot, its orders, its time (date as
 * yyyyMMdd, times as seconds of the day) and what the driver earned in it.
 */
@Parcelize
data class PrileTiaSummaryInfo(
    @SerializedName("slot_id") val slotId: String,
    @SerializedName("slot_name") val slotName: String? = null,
    @SerializedName("hub_name") val hubName: String? = null,
    @SerializedName("completed_orders") val completedOrders: String? = null,
    @SerializedName("ontime_orders") val onTimeOrders: String? = null,
    @SerializedName("slot_date") val slotDate: Long? = null,
    @SerializedName("start_time") val startTime: Long? = null,
    @SerializedName("end_time") val endTime: Long? = null,
    @SerializedName("income") val income: String? = null,
    @SerializedName("base_fee") val baseFee: String? = null,
    @SerializedName("bonus") val bonus: String? = null,
    @SerializedName("total_earning") val totalEarning: String? = null,
) : Parcelable {
    /** What the summary pop shows. */
    val popupData: Parcelable get() = this
}
