package network.interceptor

import android.app.Application
import app.foreground.AppContextHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.DriverServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AntifraudHeaderInterceptorTest {

    @After
    fun tearDown() = DriverServer.stop()

    @Test
    fun onlyOrderActionRequestsCarryTheAntiFraudHeaders() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val base = DriverServer.start()
        val client = OkHttpClient.Builder().addInterceptor(AntifraudHeaderInterceptor()).build()

        client.newCall(Request.Builder().url("${base}api/driver/deliveries/7/action/pickup").build()).execute().close()
        client.newCall(Request.Builder().url("${base}api/driver/deliveries").build()).execute().close()

        val (action, plain) = DriverServer.received.map { it.request }
        assertEquals("4", action.getHeader("X-SF-Platform"))
        assertEquals(AppContextHolder.getAppContext().packageName, action.getHeader("X-SF-Package-Name"))
        assertEquals("4", action.getHeader("X-SF-APP-Type"))
        assertNull(plain.getHeader("X-SF-Platform"))
    }
}
