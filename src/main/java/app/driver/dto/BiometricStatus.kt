/*
 * Gson model for biometric settings; absent keys keep the defaults false and 0, since every
 * parameter has one.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

data class BiometricStatus(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("acc_type")
    val accType: Int = 0,
    @SerializedName("is_device_limit_reached")
    val isDeviceLimitReached: Boolean = false,
    @SerializedName("toc_userid")
    val tocUserId: Long = 0
)
