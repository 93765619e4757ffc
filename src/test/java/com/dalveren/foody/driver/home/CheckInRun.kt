package com.dalveren.foody.driver.home

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import app.config2.GlobalConfig
import app.consent.CodWebDialog
import app.consent.ConsentPromptDialog
import app.driver.status.AccountRepository
import app.login.listener.DeviceInfo
import appconfig.AppConfigHolder
import checkin.hooks.checkInConfig
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.react.module.CheckInModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonObject
import consent.ConsentChecker
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.routes.ConfigRoutes
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference

/** The signed-in driver's main screen, opened with or without the location permission, and the check-in run its
 *  landing page asks for. */
class CheckInRun(locationGranted: Boolean) {
    val main: MainActivity

    init {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        if (locationGranted) app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        else app.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
    }

    /** The landing page's check-in: true once the driver is online. */
    fun checkIn(): AtomicReference<Any?> {
        val answer = AtomicReference<Any?>(null)
        main.interceptCheckIn(PromiseImpl({ answer.set(it.firstOrNull()) }, { answer.set(false) }))
        return answer
    }

    /** The landing page's check-out: true once the driver is offline. */
    fun checkOut(): Any? {
        val module = CheckInModule(ReactApplicationContext(main).apply { setCurrentActivity(main) })
        val out = AtomicReference<Any?>(null)
        module.checkOut(PromiseImpl({ out.set(it.firstOrNull()) }, { out.set(false) }))
        settle(10_000) { out.get() != null }
        return out.get()
    }

    /** The page the main screen started for [requestCode], waited for. */
    fun startedForResult(requestCode: Int): Intent? {
        var found: Intent? = null
        settle(5_000) {
            var started = shadowOf(main).nextStartedActivityForResult
            while (started != null && started.requestCode != requestCode) started = shadowOf(main).nextStartedActivityForResult
            found = started?.intent
            started != null
        }
        return found
    }

    /** The showing dialog titled [title]: the main screen may show its own prompts (biometric login,
     *  notifications) beside it. */
    fun shownDialog(title: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && viewOf(it, main.getString(title)) != null }

    /** The view of [dialog] showing [text]. */
    fun viewOf(dialog: Dialog, text: Int): TextView? = viewOf(dialog, main.getString(text))

    private fun viewOf(dialog: Dialog, text: String): TextView? = Screens.findText(dialog.window!!.decorView, text)

    /** The SPX terms' prompt, while it shows. */
    fun spxPrompt(): ConsentPromptDialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it is ConsentPromptDialog && it.isShowing } as ConsentPromptDialog?

    /** The SPX COD terms' prompt, while it shows. */
    fun codPrompt(): CodWebDialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it is CodWebDialog && it.isShowing } as CodWebDialog?

    companion object {
        /** The first page of [page] the app started within [ms]. */
        fun started(page: Class<*>, ms: Long = 5_000): Intent? {
            var found: Intent? = null
            settle(ms) {
                found = found ?: generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                    .firstOrNull { it.component?.className == page.name }
                found != null
            }
            return found
        }

        /**
         * The driver's working area is in a zone whose hour now is a busy one, when no consent is asked for, or
         * one clear of them (this hour and the next); the app reads the zone from the driver's profile.
         */
        fun workAt(busyHour: Boolean) {
            driver().timezone = (-12..14).map { TimeZone.getTimeZone("GMT%+03d:00".format(it)) }.first { zone ->
                val hour = Calendar.getInstance(zone)[Calendar.HOUR_OF_DAY]
                if (busyHour) hour == 11 || hour == 17
                else hour !in ConsentChecker.blockedHours && (hour + 1) % 24 !in ConsentChecker.blockedHours
            }.id
            runBlocking { AccountRepository.fetchProfile() }
            settle(500)
        }

        /** The app config with SPX switched on for [block]. */
        fun withSpx(block: () -> Unit) =
            withAppConfig(JsonObject().apply { add("consent", JsonObject().apply { addProperty("consent_spx_enable", true) }) }) {
                check(AppConfigHolder.instance().appConfig().checkInConfig().isSpxEnabled())
                block()
            }

        /** The server's app config [config] fetched for [block], and the empty one again after it. */
        fun withAppConfig(config: JsonObject, block: () -> Unit) {
            // The fetch that the sign-in started answers first.
            settle(300)
            runBlocking { AppConfigHolder.instance().awaitConfig() }
            ConfigRoutes.setAppConfig(2, config)
            try {
                refreshConfig()
                block()
            } finally {
                ConfigRoutes.setAppConfig(2, JsonObject())
                refreshConfig()
            }
        }

        /** The config fetched again, as the app does once a driver signs in. */
        fun refreshConfig() {
            AppConfigHolder.instance().launchRequest(GlobalConfig.foodyBaseUrl, 2, DeviceInfo.deviceId)
            runBlocking { AppConfigHolder.instance().awaitConfig() }
        }

        const val SLC_REQUEST = 666
        const val CONSENT_REQUEST = 2333
        const val SPX_CONSENT_REQUEST = 2334
        const val COD_CONSENT_REQUEST = 2335
    }
}
