package com.dalveren.android.audioplayer.service;

import android.net.Uri;

import androidx.annotation.Nullable;

import audio.AudioPlayerListener;
import audio.PlayingAudioConfig;

/**
 * The app's audio player (notification sounds and the like), found through ServiceLocator. Kotlin callers read
 * the playing config as the property playingAudioConfig.
 */
public interface IAudioPlayerService {
    void play(String path, PlayingAudioConfig audioPlayerConfig);

    void play(Uri uri, PlayingAudioConfig audioPlayerConfig);

    void play(int index, PlayingAudioConfig audioPlayerConfig);

    void playAssets(String assetsName, PlayingAudioConfig audioPlayerConfig);

    void pause();

    void resume();

    void stop();

    void setPlayListener(AudioPlayerListener listener);

    void resetPlayListener();

    boolean canPlay();

    /** The config of the sound playing now, or null. */
    @Nullable
    PlayingAudioConfig getPlayingAudioConfig();

    boolean isPlaying();
}
