package com.dalveren.foody.driver.react.module

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The dialer, SMS and map modules, called by name from JS the way the React host delivers calls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceActionModulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var js: CatalystInstance

    @Before
    fun setUp() {
        // Each test has its own Application, while the holder keeps the first one it was given.
        AppContextHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(AppContextHolder, null)
        AppContextHolder.init(app)
        val modules = object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
                PhoneDialModule(reactContext).apply { setName("PhoneDial") },
                SMSModule(reactContext).apply { setName("SMS") },
                DriverLocationModule(reactContext).apply { setName("DriverLocation") },
            )

            override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
        }
        val host = ReactInstanceManager.builder().setApplication(app).addPackage(modules).build()
        host.createReactContextInBackground()
        js = host.currentReactContext!!.catalystInstance
    }

    private fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun phoneDialOpensTheDialerAndResolvesOne() {
        val call = js.callNativeMethod("PhoneDial", "gotoPhoneDialPage", """{"phoneNumber":"0812345678"}""")

        assertEquals(1, call.value)
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:0812345678", intent.dataString)
    }

    @Test
    fun phoneDialRejectsParamsThatAreNotJson() {
        val call = js.callNativeMethod("PhoneDial", "gotoPhoneDialPage", "not json")

        assertTrue(call.isRejected)
        assertEquals(null, startedIntent())
    }

    @Test
    fun smsJoinsTheNumbersAndCarriesTheBody() {
        val call = js.callNativeMethod("SMS", "gotoSendSMSPage", """{"phoneNumbers":["111","222"],"body":"on my way"}""")

        assertEquals(SMSModule.OPEN_PAGE_SUCCESS, call.value)
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("smsto:111,222", intent.dataString)
        assertEquals("on my way", intent.getStringExtra("sms_body"))
    }

    @Test
    fun mapsOpenAtTheGivenPlaceWithItsLabel() {
        js.callNativeMethod("DriverLocation", "openMaps", """{"latitude":13.75,"longitude":100.5,"label":"Shop"}""")

        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("geo:13.75,100.5?q=13.75,100.5(Shop)", intent.dataString)
    }
}
