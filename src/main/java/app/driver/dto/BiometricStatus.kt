package app.driver.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * No field is nullable; tocUserId defaults to 0 when not given.
 */
data class BiometricStatus(
    @c_2("enabled")
    val enabled: Boolean = false,
    @c_2("acc_type")
    val accType: Int = 0,
    @c_2("is_device_limit_reached")
    val isDeviceLimitReached: Boolean = false,
    @c_2("toc_userid")
    val tocUserId: Long = 0
)
