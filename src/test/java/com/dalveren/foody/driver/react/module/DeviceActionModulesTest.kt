/*
 * Calls the PhoneDial, SMS, DriverLocation and GAVibration native modules by name through the main
 * React runtime. Each test checks the intent a call starts or the vibrator's state, and call waits
 * up to 5 s for the call to settle.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import android.os.Vibrator
import app.reactinit.ReactInitTask
import com.dalveren.react.sdk.ReactSDK
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.NativeCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The dialer, SMS, map and vibration modules, called by name as React pages call them through the host that the start set up. */
@RunWith(RobolectricTestRunner::class)
class DeviceActionModulesTest {
    /**
     * A getter, so the current React context is looked up on every use.
     */
    private val js: CatalystInstance
        get() = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance

    private fun call(module: String, method: String, vararg args: Any?): NativeCall =
        js.callNativeMethod(module, method, *args).also { assertTrue(it.await(5_000)) }

    /**
     * Returns and removes the oldest recorded started intent, or returns null when none is left.
     */
    private fun startedIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun phoneDialOpensTheDialerAndRejectsParamsThatAreNotJson() {
        // The module answers 1 and starts a dial intent, not a call, with the number as a tel:
        // URI.
        assertEquals(1, call("PhoneDial", "gotoPhoneDialPage", """{"phoneNumber":"0812345678"}""").value)
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:0812345678", intent.dataString)

        // Params that are not JSON reject the call, and no intent is started.
        assertTrue(call("PhoneDial", "gotoPhoneDialPage", "not json").isRejected)
        assertNull(startedIntent())
    }

    @Test
    fun smsJoinsTheNumbersAndCarriesTheBody() {
        // The numbers are joined with commas into one smsto: URI, and the message text goes in the
        // sms_body extra.
        val answer = call("SMS", "gotoSendSMSPage", """{"phoneNumbers":["111","222"],"body":"on my way"}""")

        assertEquals(SMSModule.OPEN_PAGE_SUCCESS, answer.value)
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("smsto:111,222", intent.dataString)
        assertEquals("on my way", intent.getStringExtra("sms_body"))
    }

    @Test
    fun mapsOpenAtTheGivenPlaceWithItsLabel() {
        call("DriverLocation", "openMaps", """{"latitude":13.75,"longitude":100.5,"label":"Shop"}""")

        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The place appears twice, once as the geo point and once in the query, where the label
        // follows in parentheses.
        assertEquals("geo:13.75,100.5?q=13.75,100.5(Shop)", intent.dataString)
    }

    @Test
    fun vibrationGivesTheCommonOneSecondPulse() {
        call("GAVibration", "vibrate")

        val vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // The shadow vibrator records the duration asked for, which is 1000 ms here.
        assertEquals(1000L, vibrator.milliseconds)
    }
}
