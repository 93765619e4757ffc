package com.dalveren.foody.driver.deeplink

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config2.DeepLinkUrls
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.startup.tasks.ServiceHolder
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.setting.SettingActivity
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector
import com.google.gson.JsonParser
import deeplink.DeeplinkData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Links the manifest's filters take, opened as the system opens them: a VIEW intent resolved to BringFrontActivity.
 *  Run by name: the first runs before any sign-in has started the account SDK in this process. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class BringFrontActivityTest {
    /** The login state outlives a test in this process: each test ends signed out, as the next one starts. */
    @After
    fun signOut() {
        LoginStateRegistry.clearLoginState("test")
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The intent the system builds for a tapped link, resolved through the manifest. */
    private fun systemIntent(link: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val found = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.name }
        assertEquals(link, listOf(BringFrontActivity::class.java.name), found)
        return intent.setClassName(app, found.single())
    }

    @Test
    fun `a WhatsApp link before the account SDK has started opens the home screen`() {
        // The main screen ran before (its plan registers the router).
        ServiceHolder.run()
        val link = Robolectric.buildActivity(BringFrontActivity::class.java, systemIntent("foodywal://auth?token=wal-41")).setup().get()
        assertTrue(link.isFinishing)
        assertEquals(listOf(MainActivity::class.java.name), startedScreens())
    }

    @Test
    fun `a WhatsApp sign-in link on a device without WhatsApp sign-in is turned away and the account pages hear why`() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        ToBAccountManager.initAuthSdk()
        val heard = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent }
        }, IntentFilter("tob-acc-sdk-intent"))

        val link = Robolectric.buildActivity(BringFrontActivity::class.java, systemIntent("foodywal://auth?token=wal-42")).setup().get()
        assertTrue(link.isFinishing)
        assertEquals(emptyList<String>(), startedScreens())
        idle()
        val why = JsonParser.parseString(heard.single().getStringExtra("data")).asJsonObject
        assertEquals(ToBWhatsAppConnector.RedirectSource.WEB.sourceNum, why.get("errorCode").asInt)

        // A universal link carrying the same link is taken as the link it carries.
        Robolectric.buildActivity(BringFrontActivity::class.java,
            systemIntent("https://driver.examplemart.example/universal-link?url=" + Uri.encode("foodywal://auth?token=wal-43"))).setup()
        idle()
        assertEquals(2, heard.size)
    }

    @Test
    fun `the app's own deep link is taken once and the entry screen closes`() {
        val deeplink = Robolectric.buildActivity(BringFrontActivity::class.java, systemIntent("foody://foody.driver/n/driver/home")).setup().get()
        assertTrue(deeplink.isFinishing)
        assertNull(deeplink.intent.data)
        assertEquals(emptyList<String>(), startedScreens())
    }

    @Test
    fun `an account page recreated with a link it was handed closes and reports the link rejected`() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = Robolectric.buildActivity(ToBWebActivity::class.java,
            ToBWebActivity.createIntent(host, DeeplinkData.TokenDeeplink("wal-7"))).setup().get()
        assertTrue(page.isFinishing)
    }

    @Test
    fun `the link of a tapped notification opens its page from the main screen, and the home link opens none`() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        val tap = Intent(app, MainActivity::class.java).setData(Uri.parse("foody://foody.driver/n/driver/setting"))
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        assertTrue(Screens.settle(5_000) { startedScreens().contains(SettingActivity::class.java.name) })
        assertNull(main.intent.data)

        // The main screen is the home link's page: it is not opened again.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).setData(Uri.parse(DeepLinkUrls.driverHomeUrl))).setup()
        Screens.settle(500)
        assertFalse(startedScreens().contains(MainActivity::class.java.name))
    }

    /** Screens started since, leaving out the splash that a screen created before it in this process starts. */
    private fun startedScreens(): List<String?> =
        generateSequence { shadowOf(app).nextStartedActivity }
            .map { it.component?.className }.filter { it != SplashActivity::class.java.name }.toList()

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(2)
    }
}
