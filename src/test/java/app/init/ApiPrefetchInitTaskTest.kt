package app.init

import android.os.Looper
import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import com.dalveren.android.network.service.INetworkService
import driver.prefetch.PrefetchRequests
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import prefetch.cache.PrefetchCache
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.DriverServer
import service.ServiceLocator
import java.time.Duration

/** The API prefetch of a signed-in start, and the app's own requests that its cache answers. */
@RunWith(RobolectricTestRunner::class)
class ApiPrefetchInitTaskTest {
    private val path = "/api/driver/v2/driver-deliveries"

    private fun serverCalls() = DriverServer.received.filter { it.path == path }

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > until) throw AssertionError("no $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    private fun appRequest(): Response = ServiceLocator.get(INetworkService::class.java)!!.client
        .newCall(Request.Builder().url(GlobalConfig.foodyBaseUrl + path.removePrefix("/") + "?filter_type=1").build())
        .execute()

    @Test
    fun theDeliveriesArePrefetchedAtASignedInStartAndAnswerTheAppsNextRequestOnce() {
        assertTrue(runBlocking { LoginServiceHelper.performLogin() }.isSuccess)

        // The start's plan runs the task; signed in, it starts prefetching the bundled config's APIs.
        ApiPrefetchInitTask.run()

        val deliveries = with(PrefetchRequests) { PrefetchRequests.driverDeliveries }
        waitFor("prefetched deliveries") { deliveries.cacheKey?.let { it in PrefetchCache } == true }
        val fetched = serverCalls().size

        appRequest().use { cached ->
            assertEquals(200, cached.code())
            assertEquals("1", cached.header("x-foody-prefetch"))
        }
        assertEquals(fetched, serverCalls().size)

        // The prefetched answer serves one request; the next goes to the server.
        appRequest().use { assertNull(it.header("x-foody-prefetch")) }
        assertEquals(fetched + 1, serverCalls().size)
    }
}
