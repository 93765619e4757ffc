/*
 * Records a voice-over on the voice-over screen for one video and checks the clip it saves. setUp
 * registers the app context, grants microphone permission, starts a media job and subscribes an
 * object to SaveResult events; tearDown undoes both. open lets SSZMediaVoiceOverActivity build its
 * own start intent from a host activity and then launches that intent. panelButton finds tool
 * panel buttons by their text, so the test presses record, lets two seconds of main-looper time
 * pass, presses stop and then taps the top bar's last child.
 */
package com.dalveren.sz.mediasdk.voiceover

import android.Manifest
import android.app.Activity
import android.app.Application
import android.widget.Button
import android.widget.LinearLayout
import org.robolectric.RuntimeEnvironment
import app.foreground.AppContextHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.mediasdk.SSZMediaManager
import com.dalveren.sz.mediasdk.config.SSZMediaCameraConfig
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.trim.MediaTrimTopView
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.mediasdk.voiceover.view.SSZVoiceOverToolPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import voiceevent.SaveResult
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SSZMediaVoiceOverActivityTest {
    /**
     * Filled by the subscriber whenever a SaveResult is posted; one save is expected to add
     * exactly one.
     */
    private val results = mutableListOf<SaveResult>()
    private val subscriber = object {
        @Subscribe
        fun onSaved(result: SaveResult) {
            results.add(result)
        }
    }
    private lateinit var config: SSZMediaGlobalConfig

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        config = SSZMediaGlobalConfig("driver", SSZMediaCameraConfig(1000, 60000))
        // The job is started before any screen opens for it, and tearDown finishes it with the
        // same jobId.
        SSZMediaManager.getInstance().startMediaJob(config)
        EventBus.getDefault().register(subscriber)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(subscriber)
        SSZMediaManager.getInstance().finishMediaJob(config.jobId)
    }

    private fun open(entity: MediaEditBottomBarEntity): SSZMediaVoiceOverActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity's own start helper writes the extras; the test launches the intent that
        // helper started instead of building one.
        SSZMediaVoiceOverActivity.startForOneVideo(host, config, entity)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(SSZMediaVoiceOverActivity::class.java, intent).setup().get()
        // Runs posted main-thread work so the screen is settled before buttons are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity
    }

    private fun SSZMediaVoiceOverActivity.panelButton(text: Int): Button {
        val panel = findViewById<SSZVoiceOverToolPanel>(R.id.tool_panel_view)
        // The buttons sit in the panel's last child, a LinearLayout; the first Button whose text
        // matches the string resource is returned, and first throws if none does.
        val row = panel.getChildAt(panel.childCount - 1) as LinearLayout
        return (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Button>()
            .first { it.text == getString(text) }
    }

    @Test
    fun recordsAClipOverThePlayingVideoAndSavesIt() {
        // A 10,000 ms video at a path the test device need not hold.
        val activity = open(MediaEditBottomBarEntity(config.jobId, "/sdcard/DCIM/ride.mp4", 10_000))

        activity.panelButton(R.string.voiceover_record).performClick()
        // Advances the main looper's clock by 2,000 ms, the length the clip is expected to have.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        activity.panelButton(R.string.voiceover_stop).performClick()
        val topView = activity.findViewById<MediaTrimTopView>(R.id.top_view)
        // The top view's last child is tapped to save.
        topView.getChildAt(topView.childCount - 1).performClick()

        assertEquals(1, results.size)
        val clip = results[0].voiceoverList.single()
        assertEquals(0L, clip.startMillTime)
        // The clock moved 2,000 ms, but the recorded end may differ by up to 100 ms either way.
        assertTrue("clip ends where recording stopped: ${clip.endMillTime}", clip.endMillTime in 1900L..2100L)
        // trimEndMillTime equals the clip's length, e.g. a clip from 0 to 2,000 gives 2,000.
        assertEquals(clip.endMillTime - clip.startMillTime, clip.trimEndMillTime)
        assertTrue(activity.isFinishing)
    }
}
