/*
 * Runs the main screen's part of the init plan and waits for FenraNixReceiver to be registered. It
 * then broadcasts a push shaped the way an adb command sends one, and checks that the push debug
 * info records it. Finally it checks that the debug menu's push entry opens DriverPushInfoActivity
 * showing the same line. The application class is PrefetchHistoryActivityTest.DebugBuild, so the
 * run takes the debug-build paths.
 */
package com.dalveren.foody.driver.test

import android.content.Intent
import android.util.Base64
import app.fenranix.FenraNixReceiver
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.test.DriverDebugActivityTest.Companion.open
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.prefetch.debug.PrefetchHistoryActivityTest
import com.google.gson.JsonObject
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pushdebug.PushDebugInfoSource

/** In a debug build a push sent with adb goes the way an offline push goes, and the push debug page lists it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefetchHistoryActivityTest.DebugBuild::class)
class DebugBuildPushTest {

    @Test
    fun aPushSentByAdbReachesThePushProcessorsAndThePushPageListsIt() {
        // What MainActivity.onCreate runs: the main screen's part of the init plan, with the push channel's setup.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        val app = RuntimeEnvironment.getApplication()
        // A broadcast sent before the receiver is registered would reach no one, so this waits up
        // to 5 s for it. The === check compares identity, so FenraNixReceiver is a single object.
        assertTrue(settle(5_000) { shadowOf(app).registeredReceivers.any { it.broadcastReceiver === FenraNixReceiver } })
        val push = JsonObject().apply {
            addProperty("create_time", "1700000000")
            addProperty("channel", 999)
            add("body", JsonObject().apply { addProperty("note", "from adb") })
            addProperty("seq_id", "adb-7")
        }
        // The push is wrapped twice. Its JSON text becomes the string field msg of an outer
        // object, and that outer text is then Base64-encoded without line breaks into the fcm
        // extra.
        val fcm = JsonObject().apply { addProperty("msg", push.toString()) }.toString()

        // adb shell am broadcast -a com.dalveren.foody.push --es fcm <base64>
        app.sendBroadcast(
            Intent("com.dalveren.foody.push").putExtra("fcm", Base64.encodeToString(fcm.toByteArray(), Base64.NO_WRAP))
        )

        // The recorded line names the push's seq_id and channel, adb-7 and 999 here. The wait ends
        // once that line appears in the text kept under last pushes.
        assertTrue(settle(5_000) { "push seq=adb-7 channel=999" in PushDebugInfoSource.info().getValue("last pushes") })
        val (menu, binding) = open()
        binding.btnPush.performClick()
        // The start may be recorded on the menu activity or on the application, so both are read,
        // the menu first.
        val started = shadowOf(menu).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(DriverPushInfoActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(DriverPushInfoActivity::class.java, started).setup().get()
        val shown = page.findViewById<android.widget.TextView>(R.id.push_info)!!.text.toString()
        assertTrue(shown, shown.contains("push seq=adb-7 channel=999"))
    }
}
