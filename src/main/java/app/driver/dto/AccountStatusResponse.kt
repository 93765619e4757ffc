package app.driver.dto

import com.google.gson.annotations.SerializedName

/**
 * The driver's account as api/driver/status answers it. [status] is the account status (1 normal,
 * 2 terminated, 4 onboarding); a response built locally, with no driver id, is not [isValid].
 */
data class AccountStatusResponse(
    @SerializedName("driver_id")
    val driverId: Long? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("onboarding_status")
    val onboardingStatus: Int? = null,
    @SerializedName("check_in_restriction")
    val restriction: CheckInRestriction? = null,
    @SerializedName("driver_restriction")
    val driverRestriction: DriverRestriction? = null,
) {
    val isValid: Boolean get() = driverId != null

    val statusCode: Int? get() = status

    /** The status itself when it came from the server, null for a locally built default. */
    val data: AccountStatusResponse? get() = if (isValid) this else null

    fun setStatus(value: Int) {
        status = value
    }
}

/** When the driver may check in again: [checkInTime] in milliseconds, [enabled] as [Enabled]'s ordinal. */
data class CheckInRestriction(
    @SerializedName("check_in_time")
    val checkInTime: String? = null,
    @SerializedName("enabled")
    val enabled: Int? = null,
    @SerializedName("expire_time")
    val expireTime: Long? = null,
)
