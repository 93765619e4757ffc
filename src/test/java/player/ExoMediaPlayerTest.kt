/*
 * Tests the ExoPlayer-backed player and two event helpers. The player's handling of state,
 * first-frame and video-size callbacks is checked through the app's event callback. The bandwidth
 * watcher's bitrate sampling and the load-error listener's error codes are checked as well. The
 * shared callback records each event as a string in events, so each test compares the whole
 * ordered list.
 */
package player

import android.app.Application
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.video.VideoSize
import mediaplayer.AbstractMediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import video.player.event.BandwidthWatcher
import video.player.event.ErrorEventListener
import video.player.event.PlayEventCallback
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExoMediaPlayerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val events = mutableListOf<String>()

    private val callback = object : AbstractMediaPlayer.EventCallback {
        override fun onPlayEvent(eventCode: Int, extra: Bundle?) {
            // Keys are sorted so the string does not depend on Bundle iteration order; a size
            // event with width 2160, height 1080 and rotation 90 becomes "3912:KEY_HEIGHT=1080,
            // KEY_ROTATION=90, KEY_WIDTH=2160".
            events += if (extra == null) "$eventCode" else "$eventCode:" + extra.keySet().sorted().joinToString { "$it=${extra.get(it)}" }
        }

        override fun onPlayStart() {
            events += "start"
        }

        override fun onPlayEnd() {
            events += "end"
        }

        override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int) {
            events += "size ${width}x$height@$rotation"
        }
    }

    @Test
    fun playbackStatesBecomeEventsOncePerChange() {
        val player = ExoMediaPlayer(app)
        player.eventCallback = callback
        player.startPending = true
        // The second argument is ExoPlayer's playback state: 1 idle, 2 buffering, 3 ready, 4
        // ended.
        player.onPlayerStateChanged(true, 1)
        player.onPlayerStateChanged(true, 2)
        // The same buffering state repeated must not add a second entry, which is what "once per
        // change" checks.
        player.onPlayerStateChanged(true, 2)
        player.onPlayerStateChanged(true, 3)
        player.onRenderedFirstFrame()
        player.onPlayerStateChanged(false, 2)
        player.onPlayerStateChanged(false, 3)
        player.onPlayerStateChanged(false, 4)
        // Eight entries come from nine calls, in call order. The pause at state 2 and the resume
        // at state 3 repeat the 2007 and 2014 pair, and ending adds "end".
        assertEquals(listOf("2007", "2014", "2004", "start", "3902", "2007", "2014", "end"), events)
        // After the player has ended, it must no longer report buffering.
        assertEquals(false, player.isBuffering)
    }

    @Test
    fun videoSizeIsScaledByThePixelRatio() {
        val player = ExoMediaPlayer(app)
        player.eventCallback = callback
        // Arguments are width, height, unapplied rotation degrees and pixel width-to-height ratio.
        // The width becomes 1440 × 1.5 = 2160, the height stays 1080 and the rotation 90 is passed
        // through. The size callback comes before play event 3912.
        player.onVideoSizeChanged(VideoSize(1440, 1080, 90, 1.5f))
        assertEquals(listOf("size 2160x1080@90", "3912:KEY_HEIGHT=1080, KEY_ROTATION=90, KEY_WIDTH=2160"), events)
    }

    @Test
    fun bitrateIsBitsPerSecondOverTheSampleWindow() {
        val watcher = BandwidthWatcher(2000)
        val rates = mutableListOf<Int>()
        watcher.start2 { rates += it }
        // Backdating the sample start by 4 s makes the next addBytes report at once. 100,000 bytes
        // × 8 / 4 s = 200,000 bits per second, and the 2,000 tolerance allows for the clock moving
        // during the test.
        watcher.sampleStartTime = System.currentTimeMillis() - 4000
        watcher.addBytes(100_000)
        assertEquals(1, rates.size)
        assertEquals(200_000.0, rates[0].toDouble(), 2_000.0)
        // A small add right after the report must not produce another rate.
        watcher.addBytes(10)
        assertEquals(1, rates.size)
    }

    @Test
    fun loadErrorsBecomeErrorCodes() {
        val codes = mutableListOf<String>()
        val listener = ErrorEventListener(null, PlayEventCallback { code, extra ->
            codes += "$code" + (extra?.let { ":" + it.getLong("KEY_MEDIA_END_TIME") } ?: "")
        })
        val info = LoadEventInfo(0, DataSpec(android.net.Uri.EMPTY), 0)
        // The last argument is the media end time in milliseconds, 7000. It is what later appears
        // as KEY_MEDIA_END_TIME.
        val data = MediaLoadData(1, 2, null, 0, null, 0, 7000)
        // The cause is nested two levels deep, with a FileNotFoundException at the bottom. The
        // final argument is wasCanceled.
        listener.onLoadError(0, null, info, data, IOException(IOException(java.io.FileNotFoundException())), false)
        listener.onLoadError(0, null, info, data,
            HttpDataSource.InvalidResponseCodeException(404, null, null, emptyMap(), DataSpec(android.net.Uri.EMPTY), ByteArray(0)), true)
        // Two load errors give three codes, and only the last one carries extras, holding the
        // media end time 7000.
        assertEquals(listOf("2103", "-2303", "-2308:7000"), codes)
    }
}
