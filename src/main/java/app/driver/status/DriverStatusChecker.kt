/*
 * Decides from an AccountStatusResponse whether the driver may enable check-in. canEnableCheckIn
 * combines the onboarding check with isCheckInOpen, which reads the restriction's checkInTime and
 * enabled flag. The remaining predicates are the building blocks for that decision. A null
 * restriction, a null checkInTime or a null parse result is treated as a checkInTime of 0, meaning
 * no time is set.
 */
package app.driver.status

import app.datetime.parseLongOrNull
import app.driver.dto.AccountStatusResponse
import time.TimeProvider
import com.dalveren.foody.driver.user.model.Enabled
import logging.Logger2

object DriverStatusChecker {

    fun isStatusOne(status: AccountStatusResponse): Boolean {
        return status.onboardingStatus == 1
    }

    fun isStatusTwo(status: AccountStatusResponse): Boolean {
        return status.statusCode == 2
    }

    fun isOnboarding(status: AccountStatusResponse): Boolean {
        return status.onboardingStatus == 4
    }

    fun hasValidCheckInTime(status: AccountStatusResponse): Boolean {
        val checkIn = status.restriction?.checkInTime?.parseLongOrNull() ?: 0L
        return checkIn != 0L && isEnabledValue(status.restriction?.enabled)
    }

    fun hasNoCheckInTime(status: AccountStatusResponse): Boolean {
        val checkIn = status.restriction?.checkInTime?.parseLongOrNull() ?: 0L
        return checkIn == 0L && isEnabledValue(status.restriction?.enabled)
    }

    /**
     * Example: a missing checkInTime becomes 0, which is not greater than a positive current time,
     * so this returns false.
     */
    fun isCheckInTimeInFuture(status: AccountStatusResponse): Boolean {
        val nowMs = TimeProvider.currentTime()
        val checkIn = status.restriction?.checkInTime?.parseLongOrNull() ?: 0L
        return checkIn > nowMs
    }

    /**
     * Only the ordinal of Enabled.ENABLED counts; null or any other value gives false.
     */
    fun isEnabledValue(rawValue: Int?): Boolean {
        return rawValue != null && rawValue == Enabled.ENABLED.ordinal
    }

    /**
     * Example: enabled with a future time gives true, enabled with a past time gives false, and
     * enabled with no time gives true. A disabled or missing restriction gives false in both
     * branches.
     */
    fun isCheckInOpen(status: AccountStatusResponse): Boolean {
        return if (hasValidCheckInTime(status)) { //如果有效的checkInTime时间
            isCheckInTimeInFuture(status) //判断这个时间 大于当前时间
        } else {
            hasNoCheckInTime(status) //如果没有checkInTime 就看是否启用
        }
    }

    /**
     * 判断checkInTime和onboarding
     */
    fun canEnableCheckIn(accountStatusResponse: AccountStatusResponse): Boolean {
        val isOpen = isCheckInOpen(accountStatusResponse)
        val isCheckInTimeInFuture = isOpen //如果isOpen为true， 那么说明可能checkInTime为空或者checkInTime时间在未来
        val isOnboarding = isOnboarding(accountStatusResponse) // onboardingStatus == 4
        // Either an open restriction (enabled, with no time or a future time) or onboarding status
        // 4 blocks check-in.
        val canEnableCheckIn = !(isCheckInTimeInFuture || isOnboarding)
        Logger2.debug("DriverStatus") {
            "enableCheckIn() >> " +
                " $isCheckInTimeInFuture, isOnboarding: $isOnboarding"
        }
        return canEnableCheckIn
    }
}
