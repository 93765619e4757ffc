/*
 * Builds an ExtendedPlayer over a one-item source on a Robolectric activity and advances the main
 * looper's fake clock to watch playback. player() wires a listener that appends each reported play
 * state to states, marks the player resumed and returns it; run() idles the looper for the given
 * time. One test checks auto play reaches completion; the other checks that without it the player
 * holds at its start position until play() is called.
 */
package extendedplayer

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import app.foreground.AppContextHolder
import com.dalveren.sz.mediasdk.editpage.entity.SSZBusinessPlayerConfig
import media.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playercore.PlayerController
import util.TimeRangeUtils
import video.player.event.ExtendedPlayEventListener
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtendedPlayerTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty each time.
     */
    private val states = mutableListOf<Int>()

    private fun player(autoPlay: Boolean, startAt: Long): videoplayer.ExtendedPlayer {
        // Initialised with the test application before the player is built.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val config = SSZBusinessPlayerConfig.Builder()
            .setContainer(FrameLayout(activity))
            .setLifecycle(null)
            .setAutoPlay(autoPlay)
            .setStartPosition(startAt)
            .setPlayerSource(listOf(MediaItem(abPath = "/sdcard/ride.mp4", duration = 1000)))
            .build()
        return videoplayer.ExtendedPlayer(activity, config).apply {
            setPlayEventListener(object : ExtendedPlayEventListener {
                override fun onPlayStateChanged(state: Int) {
                    states.add(state)
                }
            })
            // Set before any idling, so playback can proceed once run advances the clock.
            setResumed(true)
        }
    }

    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun autoPlayRunsToTheEnd() {
        val player = player(autoPlay = true, startAt = 0)
        run(300)
        assertTrue(player.isPlaying)
        // 1300 ms of looper time in all, past the item's duration, by which it must have
        // completed.
        run(1000)
        assertEquals(PlayerController.STATE_COMPLETED, player.playState)
        // The listener must have seen exactly these states in this order.
        assertEquals(listOf(1, 2, 3, 5), states)
        assertTrue(TimeRangeUtils.isReachEnd(0, player))
    }

    @Test
    fun withoutAutoPlayItWaitsAtTheStartPositionUntilPlayed() {
        val player = player(autoPlay = false, startAt = 400)
        run(300)
        assertTrue(player.isHandlePaused)
        // Still held at the start position after 300 ms without auto play.
        assertEquals(400L, player.currentPosition)
        player.play()
        run(200)
        assertTrue(player.isPlaying)
        // 400 start plus 200 ms of playing gives at least 600.
        assertTrue(player.currentPosition >= 600)
    }
}
