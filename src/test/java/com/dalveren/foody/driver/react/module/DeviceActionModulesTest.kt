package com.dalveren.foody.driver.react.module

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The dialer, SMS and map modules that React pages call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceActionModulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var context: ReactApplicationContext

    /** What a module answered: the value it resolved with, or the error it rejected with. */
    private class Answer : Promise {
        var value: Any? = null
        var error: Throwable? = null
        var rejected = false

        override fun resolve(value: Any?) {
            this.value = value
        }

        override fun reject(code: String, message: String) {
            rejected = true
        }

        override fun reject(code: String, throwable: Throwable) {
            rejected = true
            error = throwable
        }

        override fun reject(throwable: Throwable) {
            rejected = true
            error = throwable
        }
    }

    @Before
    fun setUp() {
        // Each test has its own Application, while the holder keeps the first one it was given.
        AppContextHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(AppContextHolder, null)
        AppContextHolder.init(app)
        context = ReactApplicationContext(app)
    }

    private fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun phoneDialOpensTheDialerAndRejectsParamsThatAreNotJson() {
        val answer = Answer()
        PhoneDialModule(context).gotoPhoneDialPage("""{"phoneNumber":"0812345678"}""", answer)
        assertEquals(1, answer.value)
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:0812345678", intent.dataString)

        val refused = Answer()
        PhoneDialModule(context).gotoPhoneDialPage("not json", refused)
        assertTrue(refused.rejected)
        assertNull(startedIntent())
    }

    @Test
    fun smsJoinsTheNumbersAndCarriesTheBody() {
        val answer = Answer()
        SMSModule(context).gotoSendSMSPage("""{"phoneNumbers":["111","222"],"body":"on my way"}""", answer)

        assertEquals(SMSModule.OPEN_PAGE_SUCCESS, answer.value)
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("smsto:111,222", intent.dataString)
        assertEquals("on my way", intent.getStringExtra("sms_body"))
    }

    @Test
    fun mapsOpenAtTheGivenPlaceWithItsLabel() {
        DriverLocationModule(context).openMaps("""{"latitude":13.75,"longitude":100.5,"label":"Shop"}""")

        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("geo:13.75,100.5?q=13.75,100.5(Shop)", intent.dataString)
    }
}
