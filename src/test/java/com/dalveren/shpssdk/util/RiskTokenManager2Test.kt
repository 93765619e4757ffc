package com.dalveren.shpssdk.util

import android.app.Application
import android.os.Looper
import app.foreground.AppContextHolder
import com.dalveren.shpssdk.SHPSSDK
import com.dalveren.shpssdk.config.RemoteConfig
import com.dalveren.shpssdk.network2.RequestManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.DriverServer
import server.routes.SecurityRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RiskTokenManager2Test {
    private val app = RuntimeEnvironment.getApplication()

    private fun token() = SHPSSDK.getInstance().getRiskToken(app)

    private fun waitForReports(count: Int) {
        val end = System.currentTimeMillis() + 15_000
        while (SecurityRoutes.reports().size < count || token() != SecurityRoutes.reports().last().token) {
            assertTrue("no new risk token", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The SDK started, holding a token from this test's server. */
    @Before
    fun setUp() {
        AppContextHolder.init(app)
        val host = DriverServer.start() + "shps"
        SHPSSDK.getInstance().init(SpsSdkCore.InitConfig().apply { context = app; appKey = host; debugMode = true })
        // The SDK lives as long as the process: point it at this test's server.
        RequestManager.getInstance().setHost(host)
        RiskTokenManager2.getInstance().requestFetch(1)
        waitForReports(1)
    }

    @After
    fun tearDown() = DriverServer.stop()

    @Test
    fun aTokenOlderThanTwoHoursIsReplacedByANewReport() {
        val first = token()
        RemoteConfig.getInstance().setLastUpdateTime(System.currentTimeMillis() - 2 * HOUR - 1_000)

        token()
        waitForReports(2)

        assertNotEquals(first, token())
    }

    @Test
    fun aYoungerTokenIsKept() {
        val first = token()
        RemoteConfig.getInstance().setLastUpdateTime(System.currentTimeMillis() - 2 * HOUR + 60_000)

        token()
        Thread.sleep(1_500)

        assertEquals(1, SecurityRoutes.reports().size)
        assertEquals(first, token())
    }

    private companion object {
        const val HOUR = 3_600_000L
    }
}
