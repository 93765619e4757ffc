/*
 * Gson model for a schedule's status and auto-accept flag, both integers defaulting to 0.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

data class AutoAcceptSchedule(
    @SerializedName("schedule_status")
    val scheduleStatus: Int = 0,
    @SerializedName("auto_accept_enable")
    val autoAcceptEnable: Int = 0
)
