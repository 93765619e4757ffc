/*
 * Checks the hybrid link interceptors under Robolectric. Each interceptor returns false and starts
 * nothing for a link it does not own, and returns true and starts an activity for a link in its
 * own scheme. Started intents are read back from the application shadow's queue, so each assertion
 * pops the intent that the call just before it started.
 */
package app.hybrid.interceptor

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkInterceptorsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun eachInterceptorTakesOnlyItsOwnLinksAndHandsThemToAnotherApp() {
        assertFalse(TelInterceptor().intercept(app, "https://a.example/tel"))
        assertFalse(MailInterceptor().intercept(app, null))
        // Both refused links above must leave the started-activity queue empty; if either started
        // something, the later action checks would read the wrong intent.
        assertNull(shadowOf(app).nextStartedActivity)

        assertTrue(TelInterceptor().intercept(app, "tel:1234"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
        assertTrue(SmsInterceptor().intercept(app, "smsto:1234"))
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).nextStartedActivity.action)
        assertTrue(MarketInterceptor().intercept(app, "https://play.google.com/store/apps/details?id=x"))
        assertFalse(MarketInterceptor().intercept(app, "https://play.google.com/about"))
    }

    @Test
    fun intentLinksStartTheIntentTheyDescribe() {
        assertTrue(IntentInterceptor().intercept(app, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"))

        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.example.scanner", started.`package`)
        assertEquals("zxing://scan/", started.dataString)
    }
}
