/*
 * Gson model pairing an integer auto-accept flag with an optional nested ongoing
 * AutoAcceptSchedule.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

data class AutoAcceptStatusDTO(
    @SerializedName("auto_accept_enable")
    val autoAcceptEnable: Int = 0,
    @SerializedName("ongoing_auto_accept_schedule")
    val autoAcceptSchedule: AutoAcceptSchedule? = null
)
