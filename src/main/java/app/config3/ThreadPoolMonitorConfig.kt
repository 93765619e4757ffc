package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * Fields bind to the keys named in their c_2 annotations. Numeric fields default to -1 and both
 * switches default to false. overTimeMillis is in milliseconds.
 */
data class ThreadPoolMonitorConfig(
    @c_2("monitor_interval_millis")
    var monitorIntervalMillis: Long = -1,
    @c_2("sample_end_code")
    var endCode: Int = -1,
    @c_2("report_boussole")
    var reportBoussole: Boolean = false,
    @c_2("report_interval_millis")
    var reportIntervalMillis: Long = -1,
    @c_2("top_avg_time_data_percent")
    var topAvgTimeDataPercent: Double = -1.0,

    // Overtime configs.
    @c_2("overtime_monitor_switch")
    var overtimeMonitorSwitch: Boolean = false,
    // Attention: ms.
    @c_2("overtime_millis")
    var overTimeMillis: Long = -1,
    @c_2("overtime_sample_end_code")
    var overtimeEndCode: Int = -1,
) {
    val sampleEndCode: Int get() = endCode
    val overtimeMillis: Long get() = overTimeMillis
    val overtimeSampleEndCode: Int get() = overtimeEndCode
}
