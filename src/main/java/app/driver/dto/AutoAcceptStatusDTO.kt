package app.driver.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds an enable flag apart from the schedule's own; the schedule may be null.
 */
data class AutoAcceptStatusDTO(
    @c_2("auto_accept_enable")
    val autoAcceptEnable: Int = 0,
    @c_2("ongoing_auto_accept_schedule")
    val autoAcceptSchedule: AutoAcceptSchedule? = null
)
