package app.driver.status

import java.util.TimeZone
import slc.AutoAcceptService

/**
 * The driver's local time: the time zone of the driver's working area (from the profile), the
 * device's until a profile is known. A KYC or applicant push marks it for a refresh, which the next
 * check-in run does by loading the profile again.
 */
object LocaleManager {
    @Volatile
    private var needRefresh = false

    fun setNeedRefresh(need: Boolean) {
        needRefresh = need
    }

    fun getTimeZone(): TimeZone = TimeZone.getTimeZone(timeZoneId())

    fun currentTimeZone(): TimeZone = getTimeZone()

    fun timeZone(): TimeZone = getTimeZone()

    /** The object itself. */
    fun getInstance(): LocaleManager = this

    fun timeZoneId(): String =
        AccountRepository.getProfile().area?.timezone?.takeIf { it.isNotBlank() } ?: TimeZone.getDefault().id

    /** Loads the profile again when a push asked for it. */
    suspend fun refresh() {
        if (!needRefresh) return
        if (AccountRepository.fetchProfile() is result.ApiResult.Success) needRefresh = false
    }

    /** A task card's countdown ended: the SLC service drops the expired tasks, and the card goes with them. */
    fun onCountdownFinished() {
        AutoAcceptService.getInstance().refreshPendingTasks()
    }
}
