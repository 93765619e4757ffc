package com.dalveren.shpssdk.util

import com.dalveren.foody.driver.home.Screens
import com.dalveren.shpssdk.SHPSSDK
import com.dalveren.shpssdk.config.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import server.routes.SecurityRoutes
import tasks.SafetyInitTask

@RunWith(RobolectricTestRunner::class)
// A sandbox of their own, whose start no other test stops the server of: what the start set up keeps reaching it.
@Config(instrumentedPackages = ["app.abtest2"])
class RiskTokenManager2Test {
    private val app = RuntimeEnvironment.getApplication()

    private fun token() = SHPSSDK.getInstance().getRiskToken(app)

    /** Waits until the last report's token is the SDK's and its age has started again, which ends the fetch. */
    private fun waitForReports(count: Int) = assertTrue("no new risk token", Screens.settle(15_000) {
        SecurityRoutes.reports().size >= count && token() == SecurityRoutes.reports().last().token &&
            !RemoteConfig.getInstance().isExpired()
    })

    /** The SDK started as the app's init task starts it, holding a token from the server. */
    @Before
    fun setUp() {
        val before = SecurityRoutes.reports().size
        SafetyInitTask().run()
        RemoteConfig.getInstance().setLastUpdateTime(1)
        RiskTokenManager2.getInstance().requestFetch(1)
        waitForReports(before + 1)
    }

    @Test
    fun aTokenOlderThanTwoHoursIsReplacedByANewReport() {
        val first = token()
        val reports = SecurityRoutes.reports().size
        RemoteConfig.getInstance().setLastUpdateTime(System.currentTimeMillis() - 2 * HOUR - 1_000)

        // The app reads the token again and again; a read while the last fetch is still in flight starts none.
        assertTrue("no new risk token", Screens.settle(15_000) {
            token().let { it != first && SecurityRoutes.reports().size > reports && it == SecurityRoutes.reports().last().token }
        })
    }

    @Test
    fun aYoungerTokenIsKept() {
        val first = token()
        val reports = SecurityRoutes.reports().size
        RemoteConfig.getInstance().setLastUpdateTime(System.currentTimeMillis() - 2 * HOUR + 60_000)

        token()
        Thread.sleep(1_500)

        assertEquals(reports, SecurityRoutes.reports().size)
        assertEquals(first, token())
    }

    private companion object {
        const val HOUR = 3_600_000L
    }
}
