/*
 * Tests how DeeplinkParser recognises and dispatches app links, and how DeeplinkData round-trips
 * through an intent. setUp registers a router service whose requests record "path?id" into opened
 * and return true. A dispatched link can therefore be checked by its route and id without any real
 * navigation. A foody link on the foody.driver host with an "n" segment opens; foodywal and https
 * universal links are recognised; other hosts, kinds and schemes are refused and never reach the
 * router.
 */
package router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.router.service.RouteRequest
import deeplink.DeeplinkData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeeplinkParserTest {
    private val opened = mutableListOf<String>()

    @Before
    fun setUp() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        ServiceLocator.register(IRouterService::class.java) {
            object : IRouterService {
                override fun build(path: String) = RouteRequest(path) { request, _: Context?, _: Activity?, _: Int ->
                    opened += request.path + "?" + request.extras.getString("id")
                    true
                }

                override fun destory() {}
            }
        }
    }

    @Test
    fun nativeDeeplinkOpensItsRouteWithItsQuery() {
        // The path /n/driver/order/detail is expected to reach the router as /driver/order/detail,
        // with id 42 as an extra.
        val uri = Uri.parse("foody://foody.driver/n/driver/order/detail?id=42")
        assertTrue(DeeplinkParser.canOpen(uri))
        assertTrue(DeeplinkParser.dispatch(ApplicationProvider.getApplicationContext(), uri))
        assertEquals(listOf("/driver/order/detail?42"), opened)
    }

    @Test
    fun linksAreToldApartByKind() {
        assertTrue(DeeplinkParser.isWalDeeplink(Uri.parse("foodywal://auth?token=abc")))
        assertTrue(DeeplinkParser.isUniversalLink(Uri.parse("https://driver.examplemart.example/universal-link?url=foody%3A%2F%2Ffoody.driver%2Fn%2Fdriver%2Fhome")))
        // Only https is accepted; the same link over plain http is not a universal link.
        assertFalse(DeeplinkParser.isUniversalLink(Uri.parse("http://driver.examplemart.example/universal-link")))
        // Another host, or a kind of page the app has no opener for, is not opened.
        assertFalse(DeeplinkParser.isFoodyDeeplink(Uri.parse("foody://other.host/n/driver/home")))
        assertFalse(DeeplinkParser.canOpen(Uri.parse("foody://foody.driver/x/driver/home")))
        // A foodywal link is recognised as a kind but is not dispatched.
        assertFalse(DeeplinkParser.dispatch(ApplicationProvider.getApplicationContext(), Uri.parse("foodywal://auth")))
        // None of the refused links reached the router.
        assertTrue(opened.isEmpty())
    }

    @Test
    fun deeplinkDataRoundTripsThroughTheIntent() {
        val token = Intent().also { DeeplinkData.TokenDeeplink("t1").writeToIntent(it) }
        // A token written to an intent is read back as the same kind with the same token.
        assertEquals("t1", (DeeplinkData.parseFromIntent(token) as DeeplinkData.TokenDeeplink).token)
        val uri = Uri.parse("foody://foody.driver/n/driver/home")
        val link = Intent().also { DeeplinkData.UriDeeplink(uri).writeToIntent(it) }
        assertEquals(uri, (DeeplinkData.parseFromIntent(link) as DeeplinkData.UriDeeplink).uri)
        // An intent with nothing written gives null.
        assertNull(DeeplinkData.parseFromIntent(Intent()))
    }
}
