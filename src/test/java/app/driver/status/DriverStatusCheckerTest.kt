/*
 * Checks DriverStatusChecker.canEnableCheckIn against account statuses that differ only in the
 * restriction's enabled flag, its check-in time and the onboarding status. Times are set an hour
 * either side of the current clock, so the few milliseconds the test takes can't flip a result.
 */
package app.driver.status

import app.driver.dto.AccountStatusResponse
import app.driver.dto.CheckInRestriction
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** When a driver may check in: a running restriction or onboarding keeps the driver offline. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DriverStatusCheckerTest {
    /**
     * Builds a response with a fixed driver id and status. The check-in time goes in as the
     * decimal string of epoch milliseconds, and enabled may be null.
     */
    private fun status(enabled: Int?, checkInTime: Long, onboarding: Int = 0) = AccountStatusResponse(
        driverId = 1L,
        status = 1,
        onboardingStatus = onboarding,
        restriction = CheckInRestriction(checkInTime = checkInTime.toString(), enabled = enabled),
    )

    @Test
    fun restrictionKeepsTheDriverOfflineUntilItsTimePasses() {
        val now = System.currentTimeMillis()
        // A restriction ending an hour from now blocks check-in, and one that ended an hour ago
        // doesn't.
        assertFalse(DriverStatusChecker.canEnableCheckIn(status(enabled = 1, checkInTime = now + 3_600_000)))
        assertTrue(DriverStatusChecker.canEnableCheckIn(status(enabled = 1, checkInTime = now - 3_600_000)))
        // Enabled with no time: restricted until lifted.
        assertFalse(DriverStatusChecker.canEnableCheckIn(status(enabled = 1, checkInTime = 0)))
        // A disabled restriction never restricts, whatever its time.
        assertTrue(DriverStatusChecker.canEnableCheckIn(status(enabled = 0, checkInTime = now + 3_600_000)))
        // A null enabled flag is read like a disabled one, even with a zero time.
        assertTrue(DriverStatusChecker.canEnableCheckIn(status(enabled = null, checkInTime = 0)))
    }

    @Test
    fun onboardingDriverCannotCheckIn() {
        // Onboarding status 4 blocks check-in on its own, with no restriction in force.
        assertFalse(DriverStatusChecker.canEnableCheckIn(status(enabled = 0, checkInTime = 0, onboarding = 4)))
    }
}
