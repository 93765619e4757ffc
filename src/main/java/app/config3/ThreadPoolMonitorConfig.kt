package app.config3

import com.google.gson.annotations.SerializedName

/**
 * Fields bind to the keys named in their SerializedName annotations. Numeric fields default to -1 and both
 * switches default to false. overTimeMillis is in milliseconds.
 */
data class ThreadPoolMonitorConfig(
    @SerializedName("monitor_interval_millis")
    var monitorIntervalMillis: Long = -1,
    @SerializedName("sample_end_code")
    var endCode: Int = -1,
    @SerializedName("report_boussole")
    var reportBoussole: Boolean = false,
    @SerializedName("report_interval_millis")
    var reportIntervalMillis: Long = -1,
    @SerializedName("top_avg_time_data_percent")
    var topAvgTimeDataPercent: Double = -1.0,

    // Overtime configs.
    @SerializedName("overtime_monitor_switch")
    var overtimeMonitorSwitch: Boolean = false,
    // Attention: ms.
    @SerializedName("overtime_millis")
    var overTimeMillis: Long = -1,
    @SerializedName("overtime_sample_end_code")
    var overtimeEndCode: Int = -1,
) {
    val sampleEndCode: Int get() = endCode
    val overtimeMillis: Long get() = overTimeMillis
    val overtimeSampleEndCode: Int get() = overtimeEndCode
}
