/*
 * Drives MusicInfoProviderImpl through MusicSelectedEvent posts on the default EventBus and checks
 * what it keeps. init subscribes the provider with a minimum recording of 5,000 ms. Events are
 * handled on the main looper, so each post is followed by idling it before the provider's fields
 * are read. unregisterEvents in finally takes the provider off the bus even if an assertion fails.
 */
package com.dalveren.sz.mediasdk.ui.view.music

import android.os.Looper
import org.greenrobot.eventbus.EventBus
import com.dalveren.sz.mediasdk.bgm.trim.TrimAudioParams
import com.dalveren.sz.mediasdk.config.SSZMediaCameraConfig
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.data.MusicInfo
import musicevents.MusicSelectedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicInfoProviderImplTest {

    private fun music(id: String, trimmedMs: Long) = MusicInfo().apply {
        musicId = id
        title = ""
        // The trim starts at 3,000 ms, so the trimmed length equals trimmedMs; e.g. 10_000 gives
        // TrimAudioParams(3000, 13000).
        trimAudioParams = TrimAudioParams(3_000, 3_000 + trimmedMs)
    }

    @Test
    fun musicPickedOnTheBusIsKeptOnlyWhenItLastsTheMinimumRecording() {
        val provider = MusicInfoProviderImpl()
        val heard = mutableListOf<MusicInfo?>()
        provider.setMusicSelectListener { heard += it }
        provider.init(SSZMediaGlobalConfig("1", SSZMediaCameraConfig(5_000, 60_000)))
        try {
            val long = music("m1", 10_000)
            EventBus.getDefault().post(MusicSelectedEvent(1, long, 2))
            // This event's first argument is 0, and it is expected to change nothing: the provider
            // still holds the m1 music afterwards.
            EventBus.getDefault().post(MusicSelectedEvent(0, music("ignored", 10_000), 9))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertSame(long, provider.musicInfo)
            // An empty title is read back as "unknown".
            assertEquals("m1" to "unknown", provider.musicId to provider.title)
            assertEquals(10_000L, provider.duration)
            // The tracking params give trim_start in seconds: 3,000 ms becomes 3.
            assertEquals(3L, provider.buildTrackingParams().get("trim_start").asLong)

            // 4,000 ms is below the 5,000 ms minimum, so the pick is dropped: musicInfo becomes
            // null, the event's priority 3 is still taken and the listener hears null.
            EventBus.getDefault().post(MusicSelectedEvent(1, music("m2", 4_000), 3))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertNull(provider.musicInfo)
            assertEquals(3, provider.priority)
            assertEquals(listOf(long, null), heard)
        } finally {
            provider.unregisterEvents()
        }
    }
}
