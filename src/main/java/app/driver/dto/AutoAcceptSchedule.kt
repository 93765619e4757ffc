package app.driver.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both values are Int rather than Boolean and default to 0.
 */
data class AutoAcceptSchedule(
    @c_2("schedule_status")
    val scheduleStatus: Int = 0,
    @c_2("auto_accept_enable")
    val autoAcceptEnable: Int = 0
)
