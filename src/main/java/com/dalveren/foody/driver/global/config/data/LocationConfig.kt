/*
 * Describes location settings that Gson reads from JSON: an on/off flag, a strategy code with
 * nested time, order-type and report sections, an accuracy value, a validity window, and flags for
 * the network provider and sub-process reporting.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.dalveren.foody.driver.location.LocationMonitorService
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses, and
 * absent keys keep these values; strategy defaults to the TIME_STRATEGY value and the validity
 * window to 10 * 60 = 600 seconds.
 */
@Keep
data class LocationConfig(
    @SerializedName("enable")
    val enable: Boolean = true,

    @SerializedName("strategy")
    val strategy: Long = LocationMonitorService.LocationMonitorStrategy.TIME_STRATEGY.value,

    @SerializedName("time_strategy")
    val time_strategy: TimeStrategy = TimeStrategy(),

    @SerializedName("order_type_strategy")
    val order_type_strategy: OrderTypeStrategy = OrderTypeStrategy(),

    @SerializedName("report_config")
    val report_config: ReportConfig = ReportConfig(),

    @SerializedName("accuracy")
    val accuracy: Long = 3,

    @SerializedName("location_valid_duration_sec")
    val validDurationSec: Long = 10 * 60,

    @SerializedName("enable_network_provider")
    val enableNetworkProvider: Boolean = false,

    @SerializedName("enable_sub_process_report")
    val subProcessReport: Int = 0,
)
