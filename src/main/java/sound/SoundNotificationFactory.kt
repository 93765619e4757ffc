/*
 * Chooses how a notification makes its sound and applies that choice in three steps:
 * createChannel, then setupNotification, then prepareSound. ChannelSound only creates a channel.
 * AppSound creates a silent channel, moves the notification onto it and plays the sound itself, so
 * its createChannel must run before setupNotification.
 */
package sound

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.notify.utils.NotifySoundUtils
import app.notify.utils.VibrateUtils
import audio.PlayingAudioConfig
import config.SystemConfig

/**
 * How a notification sounds. A built-in sound is played by its notification channel; any other is
 * an asset the app's audio player plays (tagged notify_sound, with a vibration) while the
 * notification itself stays silent on a channel of its own.
 */
object SoundNotificationFactory {
    const val SOUND_TAG = "notify_sound"

    /**
     * A name listed in builtInSounds() gets the shared ChannelSound object; any other name gets a
     * new AppSound for that asset.
     */
    fun create(soundName: String): SoundDecorator =
        if (soundName in SystemConfig.SoundRegistry.builtInSounds()) ChannelSound else AppSound(soundName)

    abstract class SoundDecorator {
        abstract fun createChannel(manager: NotificationManager, channelId: String, channelName: String)

        open fun setupNotification(builder: NotificationCompat.Builder): NotificationCompat.Builder = builder

        open suspend fun prepareSound() {}
    }

    private object ChannelSound : SoundDecorator() {
        override fun createChannel(manager: NotificationManager, channelId: String, channelName: String) {
            // Notification channels exist only from Android O, so older versions create nothing
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                )
            }
        }
    }

    private class AppSound(private val soundName: String) : SoundDecorator() {
        private var silentChannelId: String? = null

        override fun createChannel(manager: NotificationManager, channelId: String, channelName: String) {
            // A separate id is needed because Android fixes a channel's sound once the channel is
            // created, so the normal channel could not be made silent later.
            val id = "${channelId}_silent"
            silentChannelId = id
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH).apply { setSound(null, null) }
                )
            }
        }

        override fun setupNotification(builder: NotificationCompat.Builder): NotificationCompat.Builder {
            // If createChannel was never called, the id is null and the builder keeps its channel,
            // but setSilent still mutes it.
            silentChannelId?.let { builder.setChannelId(it) }
            return builder.setSilent(true)
        }

        override suspend fun prepareSound() {
            // When no audio service is available, nothing plays, but the vibration below still
            // runs.
            NotifySoundUtils.getAudioService()?.playAssets(soundName, PlayingAudioConfig(tag = SOUND_TAG))
            VibrateUtils.vibrate(VIBRATE_MS)
        }
    }

    private const val VIBRATE_MS = 500L
}
