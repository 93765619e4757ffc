package app.abtest2

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import mj.AbTestNetwork
import server.DriverServer
import com.dalveren.foody.driver.home.Screens
import server.routes.ConfigRoutes

@RunWith(RobolectricTestRunner::class)
// A sandbox of their own, whose start no other test stops the server of: what the start set up keeps reaching it.
@Config(instrumentedPackages = ["app.abtest2"])
class AbTestManagerTest {

    @Test
    fun theStartedClientFetchesTheGroupTheServerAssigns() {
        ConfigRoutes.addExperiment("start_exp", listOf("only" to "42"))

        // The client is started by the start's remote-config task, which may still be under way.
        val end = System.currentTimeMillis() + 10_000
        var asks = 0
        while (AbTestManager.getExperimentValue("start_exp") != "42") {
            assertTrue("no experiment from the server", System.currentTimeMillis() < end)
            if (asks++ % 20 == 0) AbTestManager.refreshCache()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals("only", AbTestManager.getExperimentGroup("start_exp"))
    }

    @Test
    fun aGetSendsItsParametersInTheQuery() {
        var answer: String? = null
        val callback = object : AbTestNetwork.Callback {
            override fun onSuccess(body: String) { answer = "ok" }
            override fun onError(message: String?) { answer = "error" }
        }
        ABTestNetworkImpl().get("${DriverServer.start()}ab/params", null, mapOf("region" to "th"), callback)

        assertTrue("no answer", Screens.settle(10_000) { answer != null })
        assertEquals("th", DriverServer.received.last { it.path == "/ab/params" }.query("region"))
    }
}
