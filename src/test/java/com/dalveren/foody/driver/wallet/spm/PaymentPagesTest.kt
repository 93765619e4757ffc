/*
 * Before each test, runs the main screen's init plan and waits for the router. Each test then
 * calls the React module "SPM" through the catalyst instance with a JSON argument string, as a
 * page's script would. It builds whichever activity that call started from the application's queue
 * of started intents. The tests check the URL and cookies the pay-code page is given, the script
 * the payment-method page evaluates, and that calls missing a field are rejected and start
 * nothing.
 */
package com.dalveren.foody.driver.wallet.spm

import android.app.Activity
import android.content.Intent
import app.reactinit.ReactInitTask
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.react.sdk.ReactSDK
import com.facebook.react.bridge.CatalystInstance
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator

/** The wallet's pay pages, opened by the React SPM module as a React page calls it. */
@RunWith(RobolectricTestRunner::class)
class PaymentPagesTest {
    /**
     * Read again on each access; the !!s fail the test if the React runtime or its current context
     * is not up yet.
     */
    private val js: CatalystInstance
        get() = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance

    /** React pages show once the main screen is up, whose start plan sets up the router. */
    @Before
    fun mainScreenPlan() {
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // Fails the test if the router is not registered within 10 s.
        assertTrue(settle(10_000) { ServiceLocator.getService(IRouterService::class.java) != null })
    }

    /**
     * Takes the next intent from the application's queue of started activities, or null when none
     * is queued.
     */
    private fun startedIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The !! makes a call that started no activity fail here, not later.
     */
    private fun <T : Activity> show(page: Class<T>): T = Robolectric.buildActivity(page, startedIntent()!!).setup().get()

    @Test
    fun thePayCodePageLoadsItsUrlWithTheCookiesItWasGiven() {
        val url = "https://pay.example/code"
        js.callNativeMethod("SPM", "openPayCodePage", """{"url":"$url","cookies":["pay_token=abc"]}""")

        val page = show(PaymentInfoActivity::class.java)

        // The URL passed in the JSON is the one the page's web view loaded.
        assertEquals(url, shadowOf(page.mWebView).lastLoadedUrl)
        // The cookie given in the call is in the network service's store for that same URL.
        assertEquals(listOf("pay_token=abc"), ServiceLocator.getService(INetworkService::class.java)!!.getCookieString(url))
    }

    @Test
    fun thePaymentMethodPageSeedsItsSessionStorageAsItsPageStarts() {
        val seed = "sessionStorage.setItem('order','42')"
        js.callNativeMethod("SPM", "openPaySelectPage", """{"url":"https://pay.example/methods","sessionStorageJs":"$seed"}""")

        val page = show(PaymentMethodActivity::class.java)
        val web = page.mWebView!!
        // The shadow web view loads no page, so the test calls the page client's onPageStarted
        // itself; the seed script must be evaluated at that point.
        shadowOf(web).webViewClient.onPageStarted(web, "https://pay.example/methods", null)

        assertEquals(seed, shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun payPagesAskedForWithoutAUrlAreRefusedAndNothingOpens() {
        // The pay-code call has cookies but no url; the select-page call below has a url but no
        // sessionStorageJs. Both are rejected.
        assertTrue(js.callNativeMethod("SPM", "openPayCodePage", """{"cookies":["pay_token=abc"]}""").isRejected)
        assertTrue(js.callNativeMethod("SPM", "openPaySelectPage", """{"url":"https://pay.example/methods"}""").isRejected)
        // A null here shows that neither rejected call queued an activity start.
        assertNull(startedIntent())
    }
}
