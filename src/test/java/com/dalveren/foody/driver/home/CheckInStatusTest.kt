/*
 * Checks how a restriction in the account status affects check-in, using the fake driver on
 * DriverServer. Each test signs in, opens the main screen through CheckInRun and asks for a
 * check-in; resetDriver clears the restriction and signs out. statusRead forces a status refresh
 * and waits until the cached status matches. checkInsAsked counts POSTs to the check-in path, so a
 * test can show the request never left the app.
 */
package com.dalveren.foody.driver.home

import app.driver.status.AccountRepository
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import kotlinx.coroutines.runBlocking
import network.ServerError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.ApiResult
import server.DriverServer
import server.routes.ProfileRoutes

/** The driver's working status across a check-in the account's state stands in the way of: a restriction the app
 *  knows of, one only the server knows of. */
@RunWith(RobolectricTestRunner::class)
class CheckInStatusTest {

    @Before
    fun signIn() {
        runBlocking { LoginServiceHelper.performLogin() }
    }

    @After
    fun resetDriver() {
        driver().apply { restrictionEnabled = false; checkInTime = 0L; working = false }
        Screens.signOut()
    }

    /** The app reads the account status again (as an account push has it do) until it holds [until]. */
    private fun statusRead(until: (app.driver.dto.AccountStatusResponse) -> Boolean) {
        AccountRepository.refreshStatus(false)
        assertTrue(settle(10_000) { until(AccountRepository.getCachedStatus()) })
    }

    private fun checkInsAsked() = DriverServer.received.count { it.method == "POST" && it.path == "/api/driver/checkin" }

    @Test
    fun aRestrictionTheAppKnowsOfKeepsTheCheckInFromTheServerUntilItsTimeHasPassed() {
        val run = CheckInRun(locationGranted = true)
        // One hour ahead. The status carries checkInTime as a string, hence the toString
        // comparison below.
        val until = System.currentTimeMillis() + 3_600_000
        driver().apply { restrictionEnabled = true; checkInTime = until }
        statusRead { it.restriction?.checkInTime == until.toString() }
        val asked = checkInsAsked()
        val refused = run.checkIn()
        assertTrue(settle(10_000) { refused.get() != null })
        assertEquals(false, refused.get())
        // An unchanged count shows the refusal came from the app's cached restriction, not from
        // the server.
        assertEquals(asked, checkInsAsked())
        assertFalse(driver().working)

        // A minute in the past: the restriction is still enabled, but its time has passed, so the
        // same check-in must go through.
        val passed = System.currentTimeMillis() - 60_000
        driver().checkInTime = passed
        statusRead { it.restriction?.checkInTime == passed.toString() }
        val online = run.checkIn()
        assertTrue(settle(10_000) { online.get() != null })
        assertEquals(true, online.get())
        assertTrue(driver().working)
    }

    @Test
    fun aRefusalOnlyTheServerKnewOfKeepsTheDriverOfflineAndTellsTheWorkingStatusWhy() {
        val run = CheckInRun(locationGranted = true)
        // Restricted after the app last read the account status.
        driver().restrictionEnabled = true
        // No statusRead here, so the app's cache still shows no restriction and the check-in
        // reaches the server, which refuses it.
        val refused = run.checkIn()
        assertTrue(settle(10_000) { refused.get() != null })
        assertEquals(false, refused.get())
        assertFalse(driver().working)
        assertFalse(AccountRepository.statusStore().workingStatus().get())
        // The working-status LiveData holds the server's failure, whose code must be the fake
        // server's restricted-check-in code.
        val failure = AccountRepository.workingStatusLiveData().value as ApiResult.Failure
        assertEquals(ProfileRoutes.CODE_CHECK_IN_RESTRICTED, (failure.error as ServerError).code)
    }
}
