/*
 * Tests the settings hub and the pages it opens. Each test signs in first; afterwards it signs out
 * and clears the app locales, so a picked language does not leak into the next test. Pages are
 * either built directly or built from the intent the previous page started. To read that intent,
 * Screens.clearStarted empties the record and nextStarted then takes the newest entry. Waits go
 * through settle with a timeout in milliseconds, and confirm presses a button by its text on the
 * dialog that is showing.
 */
package com.dalveren.foody.driver.setting

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.login.LoginServiceHelper
import app.notification.WebUrlNotifyHandler
import chat2.NotificationData
import chat2.UrlPushInfo
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.about.AboutActivity
import com.dalveren.foody.driver.consent.ui.ConsentSettingsActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.nextStarted
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.login.LoginActivity
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.user.UserProfileActivity
import com.dalveren.tob.acc.ToBWebActivity
import app.util.AboutViewModel
import locale.language.NavigationAppViewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.dalveren.foody.driver.th.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The settings hub reached from the main screen and its pages: each entry opens its page, the language picked
 *  is applied, the navigation app picked is kept, pushes turned off are not shown, and the about page clears the
 *  cache and reports the app's logs to the server, telling it in the app's language. */
@RunWith(RobolectricTestRunner::class)
class SettingPagesTest {

    @Before
    fun signIn() {
        // runBlocking holds the test thread until sign-in completes, so every page opens for a
        // signed-in driver.
        runBlocking { LoginServiceHelper.performLogin() }
    }

    @After
    fun resetLanguage() {
        Screens.signOut()
        // An empty list makes the app follow the system language again.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    @Test
    fun theLanguagePickedIsAppliedAndPickingTheCurrentOneChangesNothing() {
        val page = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        Screens.settle(500)
        val group = page.findViewById<RadioGroup>(R.id.language_group)
        val choices = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        // English is the first choice and is checked, since no app locale has been set yet.
        assertEquals("en", choices.first().tag)
        assertTrue(choices.first().isChecked)

        // English is the app's language already: applying it leaves the app's locales alone.
        page.findViewById<View>(R.id.btn_apply_language).performClick()
        // Still empty: applying the language already in use set no locale.
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        assertTrue(page.isFinishing)

        val other = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        Screens.settle(500)
        val otherGroup = other.findViewById<RadioGroup>(R.id.language_group)
        // The last choice is taken as a language other than English; the next line asserts that it
        // is.
        val country = (0 until otherGroup.childCount).map { otherGroup.getChildAt(it) as RadioButton }.last()
        assertFalse(country.tag == "en")
        country.performClick()
        other.findViewById<View>(R.id.btn_apply_language).performClick()
        // The locale applied is the one whose language code equals the picked button's tag.
        assertEquals(country.tag, AppCompatDelegate.getApplicationLocales().get(0)?.language)
        assertTrue(other.isFinishing)
    }

    @Test
    fun theLanguagePickedInTheSettingsShowsInTheSettingsTheDrawerAndTheLoginScreen() {
        /** The main screen as the app's start opens it for the signed-in driver, and the settings hub its entry opens. */
        fun started(): Pair<MainActivity, SettingActivity> {
            // Clears earlier records so that nextStarted returns what the splash screen starts,
            // which must be the main screen for a signed-in driver.
            Screens.clearStarted()
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted()).setup().get()
            settle()
            // Cleared again, so the next intent read is the one the settings entry started.
            Screens.clearStarted()
            main.findViewById<View>(R.id.setting_entrance).performClick()
            // main is returned as well, because shown() reads the drawer's wallet label from it.
            return main to Robolectric.buildActivity(SettingActivity::class.java, nextStarted()).setup().get().also { settle(500) }
        }
        fun pick(tag: String) {
            val hub = started().second
            Screens.clearStarted()
            hub.findViewById<View>(R.id.language_entrance).performClick()
            val page = Robolectric.buildActivity(LanguageActivity::class.java, nextStarted()).setup().get()
            settle(500)
            val group = page.findViewById<RadioGroup>(R.id.language_group)
            (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.single { it.tag == tag }.performClick()
            page.findViewById<View>(R.id.btn_apply_language).performClick()
        }
        /** The settings' language entry, the drawer's wallet entry and the login button, on pages opened anew. */
        fun shown(): List<String> {
            val (main, hub) = started()
            // The login screen is built directly, without going through the start.
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            return listOf(hub.findViewById<TextView>(R.id.language_entrance), main.findViewById(R.id.my_balance_title),
                login.findViewById(R.id.btn_login)).map { it.text.toString() }
        }

        // Every label is read from pages opened after the pick, so the expected texts are the Thai
        // versions of the three labels.
        pick("th")
        assertEquals(listOf("ภาษา", "กระเป๋าเงินของฉัน", "เข้าสู่ระบบ"), shown())
        // Switching back is done from the pages shown in Thai, so it also shows the language page
        // works from a non-English interface.
        pick("en")
        assertEquals(listOf("Language", "My Wallet", "Log in"), shown())
    }

    @Test
    fun fromTheMainScreenEachHubEntryOpensItsPage() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        Screens.clearStarted()
        main.findViewById<View>(R.id.setting_entrance).performClick()
        val hub = Robolectric.buildActivity(SettingActivity::class.java, nextStarted()).setup().get()
        settle(1_000)
        // Cleared so that opens() reads only the intents started by the hub's entries.
        Screens.clearStarted()

        // Clicks an entry and returns the class name of the next started intent, or null if none
        // was started.
        fun opens(entry: Int) = hub.findViewById<View>(entry).performClick().let { nextStarted()?.component?.className }
        assertEquals(UserProfileActivity::class.java.name, opens(R.id.my_profile_entrance))
        // My account and feedback open web containers, ToBWebActivity and DriverHybridActivity,
        // rather than native pages.
        assertEquals(ToBWebActivity::class.java.name, opens(R.id.my_account_entrance))
        assertEquals(LanguageActivity::class.java.name, opens(R.id.language_entrance))
        assertEquals(SystemSettingsActivity::class.java.name, opens(R.id.system_settings_entrance))
        assertEquals(NavigationSettingsActivity::class.java.name, opens(R.id.navigation_entrance))
        assertEquals(NotificationSettingsActivity::class.java.name, opens(R.id.notification_settings_entrance))
        assertEquals(ConsentSettingsActivity::class.java.name, opens(R.id.consent_settings_entrance))
        assertEquals(DriverHybridActivity::class.java.name, opens(R.id.feedback_entrance))
        assertEquals(AboutActivity::class.java.name, opens(R.id.about_entrance))
    }

    @Test
    fun theNavigationAppPickedIsKeptAndShownWhenThePageOpensAgain() {
        val page = Robolectric.buildActivity(NavigationSettingsActivity::class.java).setup().get()
        settle(500)
        val group = page.findViewById<RadioGroup>(R.id.navigation_app_group)
        // Picked by its visible text; single fails if there is not exactly one such choice.
        val waze = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.single { it.text == "Waze" }
        waze.performClick()
        page.findViewById<View>(R.id.btn_save_navigation).performClick()
        assertTrue(page.isFinishing)
        // Read back through NavigationAppViewModel rather than the page, so the choice is kept
        // outside the page.
        assertEquals(NavigationAppViewModel.WAZE, NavigationAppViewModel.savedNavigationApp())

        val again = Robolectric.buildActivity(NavigationSettingsActivity::class.java).setup().get()
        settle(500)
        val choices = again.findViewById<RadioGroup>(R.id.navigation_app_group)
        // A fresh page must show the saved choice already checked.
        assertTrue((0 until choices.childCount).map { choices.getChildAt(it) as RadioButton }.single { it.text == "Waze" }.isChecked)
    }

    @Test
    fun pushesTurnedOffInTheNotificationSettingsAreNotShown() {
        val app = RuntimeEnvironment.getApplication()
        // With the permission granted, an empty notification list can come only from the setting.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun push() = WebUrlNotifyHandler.show(NotificationData("News", "Read it", UrlPushInfo("https://example.com/news")))

        val page = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        settle(500)
        val switch = page.findViewById<android.widget.CompoundButton>(R.id.switch_push_notification)
        // Pushes are on by default.
        assertTrue(switch.isChecked)
        val now = SystemClock.uptimeMillis()
        // A down-and-up touch at (1, 1) goes through the view's touch handling like a finger tap,
        // rather than setting the checked state directly.
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertFalse(switch.isChecked)
        push()
        settle(500)
        // After waiting, the push sent while the switch was off produced no notification.
        assertEquals(0, notifications.size())

        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        push()
        // With the switch back on, the same push must show exactly one notification within 3 000
        // ms.
        assertTrue(settle(3_000) { notifications.size() == 1 })
    }

    @Test
    fun theAboutPageClearsTheCacheAndReportsTheAppsLogsToTheServerTellingItInThai() {
        val app = RuntimeEnvironment.getApplication()
        // The Thai locale is set before the main screen is built, so the about page's toasts come
        // out in Thai.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("th"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // A 4096-byte file under the cache directory's images folder, which the clear must delete.
        val cached = File(app.cacheDir, "images/a.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val page = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        settle(500)

        page.findViewById<View>(R.id.btn_clear_cache).performClick()
        confirm(page.getString(R.string.dialog_confirm))
        // Both the file's removal and the toast text are waited for together, up to 5 000 ms.
        assertTrue(settle(5_000) { !cached.exists() && ShadowToast.getTextOfLatestToast() == "ล้างแคชแล้ว" })

        // The app's logger has written the day's log since the start.
        val logs = AboutViewModel.logFiles().map { it.name }
        assertTrue(logs.isNotEmpty())
        page.findViewById<View>(R.id.btn_report_log).performClick()
        confirm(page.getString(R.string.dialog_confirm))
        // containsAll allows the server to have received more logs than were listed here.
        assertTrue(settle(10_000) { driver().reportedLogs.keys.containsAll(logs) && ShadowToast.getTextOfLatestToast() == "รายงานบันทึกแล้ว" })
    }

    /** Presses [text] on the dialog in front. */
    private fun confirm(text: String) {
        var dialog: Dialog? = null
        // takeIf drops a dialog that has already been dismissed, so the wait ends only on one that
        // is showing.
        assertTrue(settle(3_000) { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; dialog != null })
        // Searches the dialog's whole view tree for the text; the !! fails if no view carries it.
        Screens.findText(dialog!!.window!!.decorView, text)!!.performClick()
    }
}
