/*
 * Opens DriverVideoPlayerActivity through the router, as the video test page does, passing a
 * preview URI and a flag for the confirm button. The tests then check what the player plays and
 * how leaving ends. Before each test, setup seeds the ARouter cache, runs the main screen's init
 * step, waits for the router service, builds a plain host activity and writes a file to the cache
 * directory. open builds the started player by hand, and button finds dialog buttons by their
 * label.
 */
package com.dalveren.foody.driver.player

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.player.videoplayer.VideoPlayerActivity
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.th.R
import com.google.android.exoplayer2.ui.PlayerView
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import service.ServiceLocator
import java.io.File

/** Previewing a recorded video as the video test page opens it: the player plays the file; leaving asks first. */
@RunWith(RobolectricTestRunner::class)
class DriverVideoPlayerActivityTest {
    private lateinit var host: Activity
    private lateinit var video: String

    @Before
    fun routesReady() {
        // ARouter finds its route classes by scanning the installed app's dex, which Robolectric has none of; on a later
        // start of the same version it reads the list it kept from that scan, as here
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // commit() writes at once, so the cache is in place before the init step reads it. The
        // saved version name and code match the installed package, and the set lists the Root and
        // Providers route classes of the app and arouterapi modules.
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit()
            .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode)
            .putStringSet("ROUTER_MAP", listOf("Root\$\$app", "Providers\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi")
                .map { "com.alibaba.android.arouter.routes.ARouter\$\$$it" }.toSet())
            .commit()
        // the main screen's part of the init plan, as MainActivity.onCreate runs it, readies the routes and their injection
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // The test waits up to 10 s for the router service to be registered before any route is
        // built.
        assertTrue(Screens.settle(10_000) { ServiceLocator.getService(IRouterService::class.java) != null })
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The tests check only the URI the player was handed, not what it decodes.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "recorded.mp4").apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }
        video = Uri.fromFile(file).toString()
    }

    private fun open(showConfirm: Boolean): DriverVideoPlayerActivity {
        // The !! fails the test at once if no router service is registered.
        ServiceLocator.get(IRouterService::class.java)!!.build("/driver/vide_player")
            .putString(VideoPlayerActivity.K_VIDEO_PREVIEW_URI, video)
            .putBoolean(VideoPlayerActivity.K_SHOW_CONFIRM_BUTTON, showConfirm)
            .show(host)
        val started = awaitStarted(DriverVideoPlayerActivity::class.java)
        // Robolectric records the started intent without creating the activity, so the player is
        // built from that intent to carry the extras.
        return Robolectric.buildActivity(DriverVideoPlayerActivity::class.java, started).setup().get()
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals the label
     * exactly, or null if there is none. The dialog's buttons are found by their localized text.
     */
    private fun button(view: View, text: String): Button? {
        if (view is Button && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) button(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun theVideoPlaysAndWithTheConfirmButtonShownBackAsksBeforeDiscarding() {
        val player = open(showConfirm = true)
        val exo = player.findViewById<PlayerView>(R.id.player_view).player
        assertNotNull(exo)
        // The player's current item must be the exact file URI passed in as the preview extra.
        assertEquals(video, exo!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.video_play_confirm).visibility)

        // With the confirm button shown, back opens a dialog instead of leaving. Cancel keeps the
        // player open, and the delete button finishes it.
        player.findViewById<View>(R.id.back_btn).performClick()
        assertFalse(player.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        button(dialog.window!!.decorView, player.getString(R.string.cancel))!!.performClick()
        assertFalse(player.isFinishing)

        player.findViewById<View>(R.id.back_btn).performClick()
        button(ShadowDialog.getLatestDialog().window!!.decorView, player.getString(R.string.delete_video_confirm_btn))!!.performClick()
        assertTrue(player.isFinishing)
        // RESULT_CANCELED is also an activity's result when none is set, so this shows that no OK
        // result was given for a discarded video.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player).resultCode)
    }

    @Test
    fun withoutTheConfirmButtonBackLeavesAtOnceAndConfirmAcceptsTheVideo() {
        val player = open(showConfirm = false)
        assertEquals(View.GONE, player.findViewById<View>(R.id.video_play_confirm).visibility)
        player.findViewById<View>(R.id.back_btn).performClick()
        assertTrue(player.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player).resultCode)

        // A second, separate player is opened; tapping the confirm button is what ends it with
        // RESULT_OK.
        val confirming = open(showConfirm = true)
        confirming.findViewById<View>(R.id.video_play_confirm).performClick()
        assertTrue(confirming.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(confirming).resultCode)
    }
}
