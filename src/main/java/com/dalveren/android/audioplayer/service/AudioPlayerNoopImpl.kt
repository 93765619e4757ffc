/*
 * Implements the audio player service interface with methods that do nothing: every play, pause,
 * resume, stop and listener call returns without effect.
 */
package com.dalveren.android.audioplayer.service

import android.net.Uri
import com.dalveren.android.spear.SpearNoop
import audio.AudioPlayerListener as PlayListener
import audio.PlayingAudioConfig

@SpearNoop
class AudioPlayerNoopImpl : IAudioPlayerService {
    override fun play(path: String, audioPlayerConfig: PlayingAudioConfig) {
    }

    override fun play(uri: Uri, audioPlayerConfig: PlayingAudioConfig) {
    }

    override fun play(index: Int, audioPlayerConfig: PlayingAudioConfig) {
    }

    override fun playAssets(assetsName: String, audioPlayerConfig: PlayingAudioConfig) {
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun stop() {
    }

    override fun setPlayListener(listener: PlayListener) {
    }

    override fun resetPlayListener() {
    }

    /**
     * Reports that playback is possible even though no audio is ever played.
     */
    override fun canPlay(): Boolean {
        return true
    }

    /**
     * There is never a current config, so callers always get null here.
     */
    override fun getPlayingAudioConfig(): PlayingAudioConfig? {
        return null
    }

    override fun isPlaying(): Boolean {
        return false
    }
}
