/*
 * Stops the notification sound and its vibration, but only when the audio service reports that the
 * clip now playing carries the notify-sound tag.
 */
package app.notify.utils

import androidx.annotation.MainThread
import util.LazyFactory
import logging.Logger2
import service.ServiceLocator
import com.dalveren.android.audioplayer.service.IAudioPlayerService

object NotifySoundUtils {
    private const val TAG = "NotifySoundUtils"

    /**
     * Resolved from ServiceLocator on first use; when it yields null, stopNotifySoundIfPlaying
     * logs a null tag and does nothing.
     */
    private val lazyAudioService by LazyFactory.create {
        ServiceLocator.get(IAudioPlayerService::class.java)
    }

    @MainThread
    fun stopNotifySoundIfPlaying() {
        val audioService = getAudioService()
        val currentAudioConfigTag = audioService?.playingAudioConfig?.tag

        Logger2.info(TAG) { "current audioConfig tag: $currentAudioConfigTag" }

        // Any other playing sound keeps playing, and vibration is left alone unless this tag
        // matches.
        if (currentAudioConfigTag == "notify_sound") {
            getAudioService()?.stop()
            VibrateUtils.cancelVibrate()
        }
    }

    fun getAudioService(): IAudioPlayerService? = lazyAudioService
}
