/*
 * Adapts an ExoPlayer to the AbstractMediaPlayer contract and turns its listener callbacks into
 * numbered play events on eventCallback. initialize must come first: it builds the player on the
 * main looper from the create* factory methods, then setupPlayer attaches the source provider,
 * listeners and auto-play. setDataSource stores a URL in the provider and prepareAsync loads it.
 * State callbacks then update wasBuffering, startPending and playbackState, which release()
 * resets. Apart from initialize and setupPlayer, every method that calls player checks it for null
 * first, so those calls do nothing before initialize or after release.
 */
package player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import logging.Logger2;

import mediaplayer.AbstractMediaPlayer;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import com.google.android.exoplayer2.util.EventLogger;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;

public class ExoMediaPlayer extends AbstractMediaPlayer implements Player.Listener {
    /**
     * Null until initialize and again after release. This is the guard that makes the control
     * methods no-ops outside that window.
     */
    public ExoPlayer player = null;
    public Context appContext;
    /**
     * Set only in setupPlayer and not cleared by release, so setDataSource works after a release
     * but not before the first initialize.
     */
    public UrlSourceProvider sourceProvider;
    /**
     * Starts at 1, the idle case in onPlayerStateChanged, so an initial idle report is ignored. release() resets it
     * to 1.
     */
    public int playbackState = 1;
    /**
     * Set on the buffering state and cleared on the next ready state, once event 2014 has been
     * sent, or by release. isBuffering reports it.
     */
    public boolean wasBuffering = false;
    /**
     * True from prepareAsync until the first ready state or onRenderedFirstFrame call, so onPlayStart fires at most
     * once per prepare.
     */
    public boolean startPending = false;
    /**
     * Applied only inside setupPlayer, so it must be assigned before initialize to take effect on
     * the player built there.
     */
    public VideoFrameMetadataListener frameMetadataListener = null;
    /**
     * Bound to the main looper and used only to supply that looper to the player.
     */
    public Handler mainHandler;

    public ExoMediaPlayer(Context context) {
        super();
        this.appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a DefaultBandwidthMeter. initialize passes it to setBandwidthMeter, despite the
     * method's name.
     */
    public BandwidthMeter createLoadControl() {
        return new DefaultBandwidthMeter.Builder(appContext).build();
    }

    public UrlSourceProvider createSourceProvider() {
        return new DefaultSourceProvider(appContext);
    }

    /**
     * Returns a DefaultLoadControl. initialize passes it to setLoadControl.
     */
    public LoadControl createBandwidthMeter() {
        return new com.google.android.exoplayer2.DefaultLoadControl();
    }

    public AnalyticsCollector createAnalyticsCollector() {
        return new DefaultAnalyticsCollector(Clock.DEFAULT);
    }

    /**
     * Overriding any of these create methods changes the component that initialize feeds into
     * ExoPlayer.Builder.
     */
    public TrackSelector createTrackSelector() {
        return new DefaultTrackSelector(appContext);
    }

    public RenderersFactory createRenderersFactory() {
        return new DefaultRenderersFactory(appContext);
    }

    /**
     * The player's callbacks, including the ones below, are delivered on this looper, which is the
     * main thread.
     */
    public Looper getPlaybackLooper() {
        return mainHandler.getLooper();
    }

    /**
     * Each call builds a new ExoPlayer and a new source provider, replacing the previous
     * references without releasing them, so call release before initializing again.
     */
    @Override
    public void initialize() {
        player = new ExoPlayer.Builder(appContext)
            .setRenderersFactory(createRenderersFactory())
            .setTrackSelector(createTrackSelector())
            .setLoadControl(createBandwidthMeter())
            .setBandwidthMeter(createLoadControl())
            .setAnalyticsCollector(createAnalyticsCollector())
            .setLooper(getPlaybackLooper())
            .build();
        // Must follow build(), because setupPlayer uses player without a null check.
        setupPlayer();
    }

    public void setupPlayer() {
        sourceProvider = createSourceProvider();
        // An EventLogger is always attached, so playback events are written to the log on top of
        // any listener added through addAnalyticsListener.
        player.addAnalyticsListener(new EventLogger());
        player.addListener(this);
        // Auto-play: once prepared, playback starts as soon as the player reaches the ready state,
        // with no explicit start call.
        player.setPlayWhenReady(true);
        if (frameMetadataListener != null) {
            player.setVideoFrameMetadataListener(frameMetadataListener);
        }
    }

    /**
     * Listeners added before initialize or after release are dropped, not queued. Listeners added
     * before a later initialize are not carried over to the new player.
     */
    public void addAnalyticsListener(AnalyticsListener listener) {
        if (player != null) {
            player.addAnalyticsListener(listener);
        }
    }

    /**
     * Takes a fresh MediaSource from the provider and hands only its MediaItem to the player. The
     * URL must already be set through setDataSource. startPending is raised after prepare, so the
     * next ready state or first rendered frame reports onPlayStart once.
     */
    @Override
    public void prepareAsync() {
        if (player == null) {
            return;
        }
        Logger2.log("ExoMediaPlayer", "prepareAsync");
        MediaSource url = sourceProvider.getSource();
        player.setMediaItem(url.getMediaItem());
        player.prepare();
        startPending = true;
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void setPlayWhenReady(boolean isPlaying) {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(isPlaying);
    }

    /**
     * Forwards every isPlaying change as event 3911, with the flag stored under "KEY_ISPLAYING".
     * Nothing is sent when eventCallback is null.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (eventCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_ISPLAYING", isPlaying);
            eventCallback.onPlayEvent(3911, bundle);
        }
    }

    /**
     * Stores the URL only. The player loads nothing until prepareAsync, and a null sourceProvider,
     * which means initialize has not run, throws here.
     */
    @Override
    public void setDataSource(String url) {
        sourceProvider.setUrl(url);
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    /**
     * Also resets the three state fields even when player was already null, so a later initialize
     * starts from idle with no pending start or buffering.
     */
    @Override
    public void release() {
        if (player != null) {
            // Order: removeListener(this) runs before release(). player is then nulled, so every other method
            // becomes a no-op.
            player.removeListener(this);
            player.release();
            player = null;
        }
        wasBuffering = false;
        startPending = false;
        playbackState = 1;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * The accuracy flag is ignored, and time is passed straight to the player's seek.
     */
    @Override
    public void seekTo(long time, boolean accuracy) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null) {
            // Maps true to the library's repeat-all mode (2) and false to repeat-off (0).
            player.setRepeatMode(looping ? 2 : 0);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when there is no player and clamps any negative position up to 0.
        return Math.max(player != null ? player.getCurrentPosition() : 0, 0);
    }

    @Override
    public long getCurrentPositionUs() {
        // Converts milliseconds to microseconds. For example, 2500 ms becomes 2,500,000 µs, and 0
        // is returned without a player.
        return getCurrentPosition() * 1000;
    }

    @Override
    public boolean isBuffering() {
        // Reads the flag kept by onPlayerStateChanged, not the player's live state, and always
        // returns false once player is null.
        return player != null && wasBuffering;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getDuration() {
        // Passes through the player's value unchanged, including its unset marker when the
        // duration is not yet known, and returns 0 without a player.
        return player != null ? player.getDuration() : 0;
    }

    /**
     * Always sends event 3902 when a callback exists. onPlayStart fires only if no ready state has
     * consumed startPending yet, and the flag is cleared even without a callback.
     */
    @Override
    public void onRenderedFirstFrame() {
        if (eventCallback != null) {
            eventCallback.onPlayEvent(3902, null);
            if (startPending) eventCallback.onPlayStart();
        }
        startPending = false;
    }

    /**
     * Repeated reports of the same state are dropped by comparing with the stored playbackState. A
     * typical start is buffering (2) then ready (3). The ready state with playWhenReady true sends
     * 2007, then 2014 and 2004, then onPlayStart once. A second report of 3 sends nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (this.playbackState == playbackState) return;
        this.playbackState = playbackState;
        switch (playbackState) {
            case 1:
                // idle
                break;
            case 2:
                // buffering
                if (eventCallback != null) {
                    eventCallback.onPlayEvent(2007, null);
                }
                wasBuffering = true;
                break;
            case 3:
                // ready
                if (wasBuffering) {
                    if (eventCallback != null) {
                        eventCallback.onPlayEvent(2014, null);
                    }
                    wasBuffering = false;
                }
                // Event 2004 fires on every transition into ready while playWhenReady is true, for
                // example after each rebuffer, unlike onPlayStart, which fires once per prepare.
                if (playWhenReady && eventCallback != null) {
                    eventCallback.onPlayEvent(2004, null);
                }
                // Consumed here or in onRenderedFirstFrame, whichever runs first.
                if (startPending) {
                    if (eventCallback != null) {
                        eventCallback.onPlayStart();
                    }
                    startPending = false;
                }
                break;
            // Ended sends onPlayEnd but leaves startPending and wasBuffering unchanged.
            case 4:
                // ended
                if (eventCallback != null) {
                    eventCallback.onPlayEnd();
                }
                break;
        }
    }

    /**
     * This and the remaining callbacks forward to the listener's default methods with the same
     * arguments and change no local state.
     */
    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    /**
     * Width is the width scaled by the pixel ratio and truncated, while height is unscaled. Example: width 1440
     * and ratio 1.5 give width 2160, and height stays as it is.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (eventCallback != null) {
            int width = (int) (videoSize.width * videoSize.pixelWidthHeightRatio);
            int height = videoSize.height;

            // The direct size callback runs before event 3912, which carries the same three values
            // under "KEY_WIDTH", "KEY_HEIGHT" and "KEY_ROTATION".
            eventCallback.onVideoSizeChanged(width, height, videoSize.unappliedRotationDegrees);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_WIDTH", width);
            bundle.putInt("KEY_HEIGHT", height);
            bundle.putInt("KEY_ROTATION", videoSize.unappliedRotationDegrees);
            eventCallback.onPlayEvent(3912, bundle);
        }
    }

    @Override
    public void onAudioSessionIdChanged(int priority) {
        Player.Listener.super.onAudioSessionIdChanged(priority);
    }

    @Override
    public void onDeviceVolumeChanged(int priority, boolean priorityTaskInProgress) {
        Player.Listener.super.onDeviceVolumeChanged(priority, priorityTaskInProgress);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    /**
     * This callback does not touch the playbackState field. Only onPlayerStateChanged above tracks
     * states and sends events.
     */
    @Override
    public void onPlaybackStateChanged(int shuffleModeEnabled) {
        Player.Listener.super.onPlaybackStateChanged(shuffleModeEnabled);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onVolumeChanged(float playbackSpeed) {
        Player.Listener.super.onVolumeChanged(playbackSpeed);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioSessionId) {
        Player.Listener.super.onAudioAttributesChanged(audioSessionId);
    }

    @Override
    public void onPositionDiscontinuity(int videoScalingMode) {
        Player.Listener.super.onPositionDiscontinuity(videoScalingMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean repeatModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(repeatModeEnabled);
    }

    @Override
    public void onMetadata(Metadata id3Metadata) {
        Player.Listener.super.onMetadata(id3Metadata);
    }

    @Override
    public void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean isLoading) {
        Player.Listener.super.onSkipSilenceEnabledChanged(isLoading);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean shouldDelay, int playbackSuppressionReason) {
        Player.Listener.super.onPlayWhenReadyChanged(shouldDelay, playbackSuppressionReason);
    }

    @Override
    public void onLoadingChanged(boolean suppressionReason) {
        Player.Listener.super.onLoadingChanged(suppressionReason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int manifest) {
        Player.Listener.super.onTimelineChanged(timeline, manifest);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int audioSessionId) {
        Player.Listener.super.onMediaItemTransition(mediaItem, audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands state) {
        Player.Listener.super.onAvailableCommandsChanged(state);
    }
}
