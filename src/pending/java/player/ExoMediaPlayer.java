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

import lb.h_2;
import lb.i_2;

import logging.Logger2;

import mediaplayer.AbstractMediaPlayer;

import nb.f_2;
import nb.s_2;

import o9.c2_2;
import o9.j1_2;
import o9.l1_2;
import o9.m1_2;
import o9.m_2;
import o9.n1_2;
import o9.o_2;
import o9.q;
import o9.w1;
import o9.x0_2;
import o9.y0_2;
import o9.z0_2;

import p9.f1_2;
import p9.h1_2;

import pb.k_2;

import qa.v_2;

import qb.b0;
import qb.j;
import qb.n_2;

/**
 * Turns the player's state callbacks into eventCallback events. Call initialize() before any other
 * method, and call it again after release().
 */
public class ExoMediaPlayer extends AbstractMediaPlayer implements l1_2.e_2 {
    public q player = null;
    public Context appContext;
    public UrlSourceProvider sourceProvider;
    /**
     * Starts at 1, the idle case in d0, so an initial idle report is ignored. release() resets it
     * to 1.
     */
    public int playbackState = 1;
    /**
     * Set on entering state 2 and cleared on the next state 3, after that state's event fires.
     */
    public boolean wasBuffering = false;
    /**
     * True from prepareAsync until the first ready state or Q call, so onPlayStart fires at most
     * once per prepare.
     */
    public boolean startPending = false;
    /**
     * Applied only in setupPlayer, so assign it before initialize() for it to take effect.
     */
    public j frameMetadataListener = null;
    public Handler mainHandler;

    public ExoMediaPlayer(Context context) {
        super();
        // Keeps the application context rather than the one passed in, so this object does not
        // hold the caller's context.
        this.appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public f_2 createLoadControl() {
        return new s_2.b_2(appContext).a();
    }

    public UrlSourceProvider createSourceProvider() {
        return new DefaultSourceProvider(appContext);
    }

    public x0_2 createBandwidthMeter() {
        return new o9.k_2();
    }

    public f1_2 createAnalyticsCollector() {
        return new DefaultAnalyticsCollector((Clock) pb.c_2.a);
    }

    public i_2 createTrackSelector() {
        return new DefaultTrackSelector();
    }

    public w1 createRenderersFactory() {
        return new m_2(appContext);
    }

    /**
     * Returns the main looper by default; subclasses may supply another.
     */
    public Looper getPlaybackLooper() {
        return mainHandler.getLooper();
    }

    @Override
    public void initialize() {
        // Each create* hook runs once per initialize(), so subclasses can swap individual
        // components.
        player = new q.b_2(appContext)
            .setRenderersFactory(createRenderersFactory())
            .f(createTrackSelector())
            .d(createBandwidthMeter())
            .c(createLoadControl())
            .b(createAnalyticsCollector())
            .e(getPlaybackLooper())
            .a();
        // Must come after the builder, because setupPlayer dereferences player.
        setupPlayer();
    }

    public void setupPlayer() {
        // The source provider is created only here, so setDataSource called before initialize()
        // finds it null.
        sourceProvider = createSourceProvider();
        player.addAnalyticsListener(new k_2(new DefaultTrackSelector()));
        player.i(this);
        // Passes true, the same value start() passes.
        player.A(true);
        if (frameMetadataListener != null) {
            player.setVideoFrameMetadataListener(frameMetadataListener);
        }
    }

    public void addAnalyticsListener(h1_2 listener) {
        if (player != null) {
            player.addAnalyticsListener(listener);
        }
    }

    @Override
    public void prepareAsync() {
        if (player == null) {
            return;
        }
        Logger2.log("ExoMediaPlayer", "prepareAsync");
        // Reads the URL at call time, so setDataSource must come before this.
        v_2 url = sourceProvider.getSource();
        player.u(url.b());
        player.c();
        startPending = true;
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.A(false);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        player.A(true);
    }

    @Override
    public void setPlayWhenReady(boolean isPlaying) {
        if (player == null) {
            return;
        }
        player.A(isPlaying);
    }

    @Override
    public void J(boolean isPlaying) {
        if (eventCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_ISPLAYING", isPlaying);
            eventCallback.onPlayEvent(3911, bundle);
        }
    }

    @Override
    public void setDataSource(String url) {
        // There is no null check here, so this throws if initialize() has not run.
        sourceProvider.setUrl(url);
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.e(surface);
        }
    }

    @Override
    public void release() {
        if (player != null) {
            // Order: N(this) runs before release(). player is then nulled, so every other method
            // becomes a no-op.
            player.N(this);
            player.release();
            player = null;
        }
        // State is reset even when player was already null, so a reinitialized instance starts
        // again from idle state 1.
        wasBuffering = false;
        startPending = false;
        playbackState = 1;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.d(volume);
        }
    }

    @Override
    public void seekTo(long time, boolean accuracy) {
        if (player != null) {
            player.a(time);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null) {
            player.O(looping ? 2 : 0);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Never negative. Returns 0 after release or before initialize.
        return Math.max(player != null ? player.getCurrentPosition() : 0, 0);
    }

    @Override
    public long getCurrentPositionUs() {
        // Scales by 1000, e.g. 2500 becomes 2500000, with the same clamping as getCurrentPosition.
        return getCurrentPosition() * 1000;
    }

    @Override
    public boolean isBuffering() {
        // Reports false once released, whatever the flag holds.
        return player != null && wasBuffering;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void Q() {
        if (eventCallback != null) {
            eventCallback.onPlayEvent(3902, null);
            if (startPending) eventCallback.onPlayStart();
        }
        startPending = false;
    }

    @Override
    public void A(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        n_2.b(this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void d0(boolean playWhenReady, int playbackState) {
        // Repeated reports of the same state are dropped, so each event fires once per transition.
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
                // Fires on every ready transition while playWhenReady is true, not only the first
                // one.
                if (playWhenReady && eventCallback != null) {
                    eventCallback.onPlayEvent(2004, null);
                }
                // Consumed here or in Q, whichever runs first.
                if (startPending) {
                    if (eventCallback != null) {
                        eventCallback.onPlayStart();
                    }
                    startPending = false;
                }
                break;
            case 4:
                // ended
                if (eventCallback != null) {
                    eventCallback.onPlayEnd();
                }
                break;
        }
    }

    /**
     * This and the remaining callbacks forward to static helpers with the same arguments and
     * change no local state.
     */
    @Override
    public void f0(l1_2 player, l1_2.d_2 events) {
        n1_2.e(this, player, events);
    }

    @Override
    public void X(int width, int height) {
        n1_2.v(this, width, height);
    }

    /**
     * Width is a scaled by d and truncated, while height is b unscaled. Example: a=1440 and d=1.5
     * give width 2160, and height stays b.
     */
    @Override
    public void b(b0 videoSize) {
        if (eventCallback != null) {
            int width = (int) (videoSize.a * videoSize.d);
            int height = videoSize.b;

            eventCallback.onVideoSizeChanged(width, height, videoSize.c);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_WIDTH", width);
            bundle.putInt("KEY_HEIGHT", height);
            bundle.putInt("KEY_ROTATION", videoSize.c);
            eventCallback.onPlayEvent(3912, bundle);
        }
    }

    @Override
    public void e(int priority) {
        n1_2.r(this, priority);
    }

    @Override
    public void u(int priority, boolean priorityTaskInProgress) {
        n1_2.d(this, priority, priorityTaskInProgress);
    }

    @Override
    public void K(int repeatMode) {
        n1_2.n(this, repeatMode);
    }

    @Override
    public void O(int shuffleModeEnabled) {
        n1_2.m(this, shuffleModeEnabled);
    }

    @Override
    public void a0(boolean isLoading) {
        n1_2.f(this, isLoading);
    }

    @Override
    public void Z(o_2 error) {
        n1_2.o(this, error);
    }

    @Override
    public void c(j1_2 playbackParameters) {
        n1_2.l(this, playbackParameters);
    }

    @Override
    public void t(l1_2.f_2 oldPosition, l1_2.f_2 newPosition, int reason) {
        n1_2.p(this, oldPosition, newPosition, reason);
    }

    @Override
    public void c0(float playbackSpeed) {
        n1_2.z(this, playbackSpeed);
    }

    @Override
    public void y(z0_2 error) {
        n1_2.i(this, error);
    }

    @Override
    public void x() {
        m1_2.q(this);
    }

    @Override
    public void k0(t9.a_2 audioSessionId) {
        n1_2.c(this, audioSessionId);
    }

    @Override
    public void Y(int videoScalingMode) {
        m1_2.n(this, videoScalingMode);
    }

    @Override
    public void q(boolean repeatModeEnabled) {
        n1_2.s(this, repeatModeEnabled);
    }

    @Override
    public void P(Metadata id3Metadata) {
        n1_2.j(this, id3Metadata);
    }

    @Override
    public void R(List cues) {
        n1_2.b(this, cues);
    }

    @Override
    public void a(boolean isLoading) {
        n1_2.t(this, isLoading);
    }

    @Override
    public void H(boolean shouldDelay, int playbackSuppressionReason) {
        n1_2.k(this, shouldDelay, playbackSuppressionReason);
    }

    @Override
    public void h(boolean suppressionReason) {
        m1_2.e(this, suppressionReason);
    }

    @Override
    public void D(c2_2 timeline, int manifest) {
        n1_2.w(this, timeline, manifest);
    }

    @Override
    public void m0(c2_2 timeline, Object manifest, int reason) {
        m1_2.u(this, timeline, manifest, reason);
    }

    @Override
    public void n0(TrackGroupArray trackGroups, h_2 trackSelections) {
        n1_2.x(this, trackGroups, trackSelections);
    }

    @Override
    public void o(y0_2 mediaItem, int audioSessionId) {
        n1_2.h(this, mediaItem, audioSessionId);
    }

    @Override
    public void L(List metadata) {
        n1_2.u(this, metadata);
    }

    @Override
    public void E(l1_2.b_2 state) {
        n1_2.a(this, state);
    }
}
