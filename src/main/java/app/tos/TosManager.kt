/*
 * Decides whether the terms-of-service prompt is shown and publishes the answer to two LiveData
 * holders. updateTosVisibility runs on the main thread. It combines the account's active state,
 * signing status, delivery count, profile name and the peak-hour check, then sets both holders
 * synchronously. resetTosVisibility posts false to both, so it can be called off the main thread.
 * A persisted boolean preference records whether the profile should be refreshed after consent.
 */
package app.tos

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.driver.status.AccountRepository
import logging.Logger2 as Logger
import preferences.BooleanPreference
import time.TimeProvider
import java.util.Calendar
import java.util.Date

object TosManager {

    @MainThread
    fun updateTosVisibility(
        isSigned: Boolean,
        deliveryOrderCount: Int?
    ) {
        val userProfile =
            AccountRepository.userStateLiveData().value?.userProfile()
        val name = userProfile?.name
        val isActive = AccountRepository.isActiveAccount(AccountRepository.currentAccountId())
        val isPeakHour = isPeakHour()
        Logger.info("ShopeeFoodKJNTosManager") {
            "name $name isActive $isActive isSigned $isSigned isPeakHour $isPeakHour deliveryOrderCount $deliveryOrderCount"
        }
        // The prompt shows only when every condition holds. A null deliveryOrderCount is not zero,
        // so it hides the prompt.
        val isVisible =
            isActive && !isSigned && !isPeakHour && deliveryOrderCount == 0 && !name.isNullOrEmpty()
        tosVisibleLiveData.value = isVisible
        tosVisibleMutableLiveData.value = isVisible
    }

    fun resetTosVisibility() {
        tosVisibleLiveData.postValue(false)
        tosVisibleMutableLiveData.postValue(false)
    }

    fun isPeakHour(): Boolean {
        val cal = Calendar.getInstance(AccountRepository.timeZone())
        cal.time = Date(TimeProvider.deviceInfoSource.currentTimeMillis())
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        val day = cal.get(Calendar.DAY_OF_WEEK)
        val times = listOf(
            11 * 60 to 13 * 60,
            17 * 60 to 19 * 60
        )
        // Friday has a later lunch peak
        val weekDay11 = 12 * 60 + 30 to 14 * 60
        val weekDay17 = 17 * 60 to 19 * 60
        val weekDayTimes = listOf(weekDay11, weekDay17)
        // Minutes since midnight in the account time zone. For example, 13:15 gives 795. That is
        // peak on Friday, inside 750 to 840, but not on other days, past the 660 to 780 lunch
        // window.
        val currentTime = hour * 60 + minute
        Logger.info("ShopeeFoodKJNTosManager") { "currentMinutes $currentTime" }
        return if (day == Calendar.FRIDAY) {
            weekDayTimes.any { (startTime, endTime) ->
                currentTime in startTime until endTime
            }
        } else {
            times.any { (startTime, endTime) ->
                currentTime >= startTime && currentTime < endTime
            }
        }
    }

    /**
     * Unlike the mutable holder, which starts at false, this holder has no value until the first
     * update or reset.
     */
    private val tosVisibleLiveData = MediatorLiveData<Boolean>()

    val tosVisible: LiveData<Boolean> = tosVisibleLiveData

    private val tosVisibleMutableLiveData = MutableLiveData<Boolean>(false)

    val tosVisibleMutableLiveDAta: MutableLiveData<Boolean> = tosVisibleMutableLiveData

    // 同意 TOS 后是否需要刷新用户信息
    private val profileRefreshPreference = BooleanPreference(
        "consent",
        "profile_refresh_after_update",
        false
    )

    var profileRefreshAfterUpdate by profileRefreshPreference
}
