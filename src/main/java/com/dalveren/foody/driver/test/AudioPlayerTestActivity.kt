/*
 * A debug screen for the audio player service that plays a bundled asset using the volume and
 * repeat count typed into two fields. It can also stop playback and show the config currently
 * playing. A logging listener is attached in `init()` and detached in `onDestroy()`, which also
 * stops playback. Every call on the service is null-safe, so the screen does nothing if no service
 * is registered.
 */
package com.dalveren.foody.driver.test

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import audio.AudioPlayerListener
import audio.PlayingAudioConfig
import databinding.AudioPlayerTestBinding
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import logging.Logger2
import util.LazyFactory
import service.ServiceLocator

class AudioPlayerTestActivity: AppCompatActivity() {
    lateinit var binding: AudioPlayerTestBinding

    val audioPlayerService by LazyFactory.create {
        ServiceLocator.getService(IAudioPlayerService::class.java)
    }

    /**
     * Only logs the callbacks, so playback progress is visible only in the log.
     */
    class PlayListener : AudioPlayerListener {
        override fun onPlayStart() {
            Logger2.debug(TAG) { "onPlayStart" }
        }

        override fun onPlayError(e: Exception) {
            Logger2.error(TAG) { "onPlayError: $e" }
        }

        override fun onPlayStop() {
            Logger2.debug(TAG) { "onPlayStop" }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AudioPlayerTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before `stop()`, so this stop is not logged by `PlayListener`.
        audioPlayerService?.resetPlayListener()
        audioPlayerService?.stop()
    }

    @SuppressLint("SetTextI18n")
    fun init() {
        audioPlayerService?.setPlayListener(
            PlayListener()
        )
        binding.playButton?.setOnClickListener {
            // This looks the service up again on each click and shadows the lazily created
            // property of the same name.
            val audioPlayerService =
                ServiceLocator.getService(IAudioPlayerService::class.java)

            audioPlayerService?.playAssets(
                "new_order_noti.mp3",
                PlayingAudioConfig(
                    tag = "test_tag",
                    volume = parseIntOrDefault(binding.volumeEt, 50),
                    playTimes = parseIntOrDefault(binding.repeatCountEt, 1),
                    loop = false
                )
            )
        }
        binding.stopButton?.setOnClickListener {

            audioPlayerService?.stop()
        }
        binding.showConfigButton?.setOnClickListener {
            val playingAudioConfig = audioPlayerService?.playingAudioConfig
            // With nothing playing or no service, each field prints as "null".
            binding.infoText.text =
                "getPlayingAudioConfig() >>> tag=${playingAudioConfig?.tag}, volume=${playingAudioConfig?.volume}, playTimes=${playingAudioConfig?.playTimes}"
        }
    }

    /**
     * Blank or non-numeric text falls back to `default`. For example, "abc" in the volume field
     * gives 50, and an empty repeat field gives 1. Any `Throwable` from parsing is swallowed.
     */
    fun parseIntOrDefault(et: EditText, default: Int): Int {
        val str = et.text.toString()
        return if (str.isNotEmpty())
            try {
                str.toInt()
            } catch (e: Throwable) {
                default
            }
        else
            default
    }

    companion object {
        private const val TAG = "AudioPlayerTestActivity"
    }
}
