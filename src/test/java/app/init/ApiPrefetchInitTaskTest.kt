package app.init

import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.home.Screens
import driver.prefetch.PrefetchRequests
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import prefetch.cache.PrefetchCache
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.DriverServer
import service.ServiceLocator

/** The API prefetch of a signed-in start, and the app's own requests that its cache answers. */
@RunWith(RobolectricTestRunner::class)
class ApiPrefetchInitTaskTest {
    private val path = "/api/driver/v2/driver-deliveries"

    /** The requests for the deliveries that the app itself sent, not the prefetch. */
    private fun appCalls() = DriverServer.received.count { it.path == path && it.header("x-foody-prefetch") == null }

    private fun waitFor(what: String, done: () -> Boolean) {
        if (!Screens.settle(10_000, done)) throw AssertionError("no $what")
    }

    private fun appRequest(): Response = ServiceLocator.get(INetworkService::class.java)!!.client
        .newCall(Request.Builder().url(GlobalConfig.foodyBaseUrl + path.removePrefix("/") + "?filter_type=1").build())
        .execute()

    @Test
    fun theDeliveriesPrefetchedForASignedInDriverAnswerTheAppsNextRequest() {
        assertTrue(runBlocking { LoginServiceHelper.performLogin() }.isSuccess)

        // The start's plan runs the task: signed in, it sets the prefetch up from the bundled config. Its first
        // signed-in start in a process prefetches; a round is started here as that start does.
        ApiPrefetchInitTask.run()
        PrefetchInitTask.start()

        val deliveries = with(PrefetchRequests) { PrefetchRequests.driverDeliveries }
        waitFor("prefetched deliveries") { deliveries.cacheKey?.let { it in PrefetchCache } == true }
        val fromTheApp = appCalls()

        appRequest().use { cached ->
            assertEquals(200, cached.code())
            assertEquals("1", cached.header("x-foody-prefetch"))
        }
        assertEquals(fromTheApp, appCalls())
    }
}
