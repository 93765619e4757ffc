package com.dalveren.foody.driver.home

import android.webkit.WebView
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.dalveren.tob.acc.ToBWebActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.routes.AccountRoutes

/** The main screen's prompt to a driver whose account has no password, and the account page it opens (alone in its
 *  JVM: the main screen of an earlier test in the JVM stays alive, hears the same prompt, and opens the page through
 *  that test's instrumentation, where this test does not see it). */
@RunWith(RobolectricTestRunner::class)
class PasswordPromptTest {
    @get:Rule
    val session = Session()

    @Test
    fun aDriverWithoutAPasswordIsAskedToSetOneOnTheAccountPage() {
        val page = openPasswordPage(session)
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.contains("/user/password?is_initial=true"))
    }

    companion object {
        /** The signed-in driver, with no password on the server and biometric sign-in set (so that its prompt does
         *  not come first), taps the main screen's prompt: the account's password page that the app opens. */
        fun openPasswordPage(session: Session): ToBWebActivity {
            Screens.driver().hasPassword = false
            AccountRoutes.biometricKeys()[session.uid] = AccountRoutes.BiometricKey("", null)
            val run = CheckInRun(locationGranted = true)
            assertTrue(Screens.settle(10_000) { run.shownDialog(R.string.main_password_unset_title) != null })
            run.viewOf(run.shownDialog(R.string.main_password_unset_title)!!, R.string.main_password_unset_go)!!.performClick()
            return Robolectric.buildActivity(ToBWebActivity::class.java, Session.awaitStarted(ToBWebActivity::class.java)).setup().get()
        }
    }
}
