/*
 * Checks how GlobalConfig builds its addresses from the stored country and environment. The test
 * environment puts test into each host, and live leaves it out. A URL given to setUrlMock takes
 * the place of scheme, host and port in every address, including the comet socket, image downloads
 * and the tracking config. Clearing it brings the live hosts back.
 */
package app.config2

import android.app.Application
import app.foreground.AppContextHolder
import app.tracker.TrackConfigUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import storage.KeyValueStoreFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalConfigTest {

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        // Clears any URL an earlier test may have left, so each test starts from the real hosts.
        GlobalConfig.setUrlMock(null)
    }

    @Test
    fun hostsFollowTheStoredEnvAndCountry() {
        GlobalConfig.setCountry("my")
        GlobalConfig.setUrlEnv("test")
        assertEquals("https://foody.test.vendor.com.my/", GlobalConfig.getFoodyBaseUrl())
        assertEquals("https://food-driver.test.vendor.com.my/", GlobalConfig.getFoodDriverUrl())
        assertEquals("https://ubt.tracking.test.vendor.com.my/v4/event_batch", GlobalConfig.getTrackingUrl())

        GlobalConfig.setUrlEnv(GlobalConfig.LIVE)
        assertEquals("https://foody.vendor.com.my/", GlobalConfig.getFoodyBaseUrl())
        assertEquals("mall.vendor.com.my", GlobalConfig.getMallDomain())
    }

    @Test
    fun mockUrlReplacesEveryHostTheAppCalls() {
        GlobalConfig.setCountry("th")
        GlobalConfig.setUrlEnv(GlobalConfig.LIVE)
        GlobalConfig.setUrlMock("http://localhost:8080/")
        assertEquals("http://localhost:8080/", GlobalConfig.getFoodyBaseUrl())
        assertEquals("http://localhost:8080/api/driver/files", GlobalConfig.getFilesUrl())
        assertEquals("http://localhost:8080/", GlobalConfig.getFoodDriverUrl())
        // hostUrl is the only address here without a trailing slash.
        assertEquals("http://localhost:8080", GlobalConfig.hostUrl)
        assertEquals("http://localhost:8080/v4/event_batch", GlobalConfig.getTrackingUrl())
        // The socket address uses ws for the given http URL, and wss once the live https hosts are
        // back.
        assertEquals("ws://localhost:8080/api/comet", GlobalConfig.getCometWsUrl())
        assertEquals("http://localhost:8080/download/a1", GlobalConfig.getImageUrl("a1"))
        assertEquals(
            "http://localhost:8080/ccms/app/track_config/lite_config_v2.json",
            TrackConfigUrls.buildUrl("co.th")
        )

        GlobalConfig.setUrlMock(null)
        assertEquals("https://food-driver.vendor.co.th/", GlobalConfig.getFoodDriverUrl())
        assertEquals("https://ubt.tracking.vendor.co.th/v4/event_batch", GlobalConfig.getTrackingUrl())
        assertEquals("wss://foody.vendor.co.th/api/comet", GlobalConfig.getCometWsUrl())
    }

    @Test
    fun aSetWithANonStringElementSavesNothingOfItsCall() {
        // The set holds an Int where strings are expected, so the whole call saves nothing, not
        // even the valid pair.
        GlobalConfig.saveValues("kept" to "x", "bad" to setOf(1))
        val global = KeyValueStoreFactory.preferencesFor("global")
        assertNull(global.getString("kept", null))
        GlobalConfig.saveValues("kept" to "x")
        assertEquals("x", global.getString("kept", null))
    }
}
