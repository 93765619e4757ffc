/*
 * Runs one playback engine for one business player and reports what it does. prepare makes the
 * engine from the factory with the current config, keeps or replaces the render view, puts that
 * view into the container, and starts async preparation; SspVideoPlayer engines also get a
 * timeline. Engine callbacks set the shared state field, which every later call (pause, resume,
 * seekTo, ACTION_STOP) reads. They also feed the two listeners. reset drops only the engine, and
 * release also frees the render view and the listeners.
 */
package playercore;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.List;

import com.dalveren.sz.sspeditor.SSPEditorTimeline;

import app.foreground.ForegroundTracker;
import app.videoplayer.SspVideoPlayer;
import media.MediaItem;
import player.factory.RenderViewFactory;
import playerconfig.PlayerConfig;
import playerkit.PlayerFactory;
import playerview.PlaybackListener;
import video.render.VideoRenderer;
import videobase.PlayerBase;

/**
 * The player core of one business player: it makes the playback engine and its render view from the factory,
 * feeds it the configured media (as an editor timeline), drives it on the player's behalf and turns the engine's
 * events into play states (STATE_*) and player events (2005 progress, 2014 ready, 3912 video size, 3914 end).
 */
public class PlayerController {
    /**
     * The order of these values matters: isPrepared counts every state from PREPARED (2) through
     * COMPLETED (5) as prepared and excludes ERROR (6).
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 6;

    /** invoke actions: stop playback; play the given {@link SSPEditorTimeline}. */
    public static final int ACTION_STOP = 11;
    public static final int ACTION_UPDATE_TIMELINE = 20;

    private final Context context;
    private final String tag;
    private final PlayerFactory<? extends PlayerBase> factory;
    private final RenderViewFactory rendererFactory = new RenderViewFactory();
    private VideoPlayer owner;
    /**
     * Receives the forwarded and translated engine events; playbackListener below receives state
     * changes and progress.
     */
    private PlaybackListener eventListener;
    private PlaybackListener playbackListener;
    private PlayerBase engine;
    private VideoRenderer renderer;
    private FrameLayout container;
    private PlayerConfig config = new PlayerConfig();
    private SSPEditorTimeline timeline;
    /**
     * Kept here so that an engine made later by prepare gets the same auto-play and looping flags.
     */
    private boolean playWhenReady;
    private boolean looping;
    /** The display mode asked for last (null: none), applied to each new render view. */
    private Integer displayMode;
    private int state = STATE_IDLE;
    /** A seek asked for before the engine was prepared, made once it is (-1: none). */
    private long pendingSeek = -1;

    /**
     * Set on each new engine and removed in reset, so callbacks from a released engine no longer
     * change state.
     */
    private final PlayerBase.Listener engineListener = new PlayerBase.Listener() {
        @Override
        public void onPlayEvent(int event, @Nullable Bundle bundle) {
            if (event == 2007) {
                setState(STATE_PREPARED);
                // A seek held by seekTo, for example 5000 ms asked for while preparing, is made
                // here and then cleared.
                if (pendingSeek >= 0) engine.seekTo(pendingSeek, true);
                pendingSeek = -1;
                // 3912 and 3915 each get a fresh bundle with the same size, taken from the
                // config's media item.
                dispatch(3912, sizeBundle());
                dispatch(3915, sizeBundle());
            } else if (event == 3911) {
                // A missing bundle or key counts as not playing.
                boolean playing = bundle != null && bundle.getBoolean("KEY_ISPLAYING");
                if (playing) {
                    setState(STATE_PLAYING);
                } else if (state == STATE_PLAYING) {
                    setState(STATE_PAUSED);
                }
            } else if (event == 3913) {
                // Each 3913 tick reads the engine position for the progress listener, then sends
                // 2005 with no bundle.
                if (playbackListener != null) playbackListener.updateProgress(engine.getPositionMs());
                dispatch(2005, null);
            } else {
                // Every other engine event passes through unchanged.
                dispatch(event, bundle);
            }
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayEnd() {
            setState(STATE_COMPLETED);
            dispatch(3914, null);
        }

        @Override
        public void onError() {
            // After this, isPrepared is false: resume returns false and seekTo holds its position
            // until the engine is prepared again.
            setState(STATE_ERROR);
        }
    };

    public PlayerController(Context context, String tag, PlayerFactory<? extends PlayerBase> factory) {
        this.context = context;
        this.tag = tag;
        this.factory = factory;
    }

    private void dispatch(int event, Bundle bundle) {
        if (eventListener != null) eventListener.onPlayEvent(event, bundle);
    }

    private void setState(int newState) {
        // A repeated state is ignored, so the listener hears each change once.
        if (state == newState) return;
        state = newState;
        if (playbackListener != null) playbackListener.setPlayState(newState);
    }

    private Bundle sizeBundle() {
        int[] size = getVideoSize(owner);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_WIDTH", size[0]);
        bundle.putInt("KEY_HEIGHT", size[1]);
        bundle.putInt("KEY_ROTATION", size[2]);
        return bundle;
    }

    public String getTag() {
        return tag;
    }

    /** The tag of the player that bound a controller last. */
    public String getActiveTag() {
        return PlayerManager.getActiveTag();
    }

    public void bind(VideoPlayer owner) {
        this.owner = owner;
        // The active tag is static in PlayerManager and shared by all controllers.
        PlayerManager.setActiveTag(tag);
    }

    public boolean isInitialized(VideoPlayer owner) {
        // True only for the bound owner, and only once prepare has made an engine.
        return this.owner == owner && engine != null;
    }

    public void onResume(VideoPlayer owner) {
        if (engine instanceof SspVideoPlayer) ((SspVideoPlayer) engine).notifyOnResume();
    }

    public void onPause(VideoPlayer owner) {
        if (engine instanceof SspVideoPlayer) ((SspVideoPlayer) engine).notifyOnPause();
    }

    public boolean isBackgroundState(VideoPlayer owner) {
        // The owner is ignored; this reads the app-wide foreground flag.
        return !ForegroundTracker.INSTANCE.isForeground();
    }

    public void setEventListener(VideoPlayer owner, PlaybackListener listener) {
        this.eventListener = listener;
    }

    public void setPlaybackListener(VideoPlayer owner, PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /** Puts the render view into the container (null takes it out). */
    public void setContainer(VideoPlayer owner, FrameLayout container) {
        this.container = container;
        attachRenderer();
    }

    private void attachRenderer() {
        // Before the first prepare there is no view yet; prepare calls this again once it makes
        // one.
        if (renderer == null) return;
        ViewGroup parent = (ViewGroup) renderer.getView().getParent();
        // Already in the right container, so it is not removed and re-added.
        if (parent == container) return;
        // A view can have one parent only, so it leaves its old parent first.
        if (parent != null) parent.removeView(renderer.getView());
        if (container != null) {
            // Index 0 places the video under children already in the container.
            container.addView(renderer.getView(), 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setConfig(VideoPlayer owner, PlayerConfig config) {
        this.config = config;
        // Only muting reaches a live engine now; the rest of the config is read at the next
        // prepare.
        if (engine instanceof SspVideoPlayer) ((SspVideoPlayer) engine).setMute(config.isMuted());
    }

    public void setPlayWhenReady(VideoPlayer owner, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (engine != null) engine.setAutoPlay(playWhenReady);
    }

    /** Makes the engine when there is none and starts preparing what the config names. */
    public void prepare(VideoPlayer owner) {
        // With an engine already made, prepare only starts play (when prepared and auto-play is
        // wanted); it does not read the config again.
        if (engine != null) {
            if (playWhenReady && isPrepared(owner)) engine.play();
            return;
        }
        engine = factory.createPlayer(context, config);
        engine.setListener(engineListener);
        engine.initPlayer();
        // A compatible render view survives engine changes; a new one gets the last requested
        // display mode.
        if (renderer == null || !rendererFactory.isCompatible(renderer)) {
            if (renderer != null) renderer.release();
            renderer = rendererFactory.createRenderer(context);
            if (displayMode != null) renderer.setRenderMode(displayMode);
        }
        attachRenderer();
        engine.setSurface(renderer.getView());
        engine.setLooping(looping);
        MediaItem item = config.getMediaItem();
        engine.setDataSource(item == null ? null : item.getUrl());
        engine.setAutoPlay(playWhenReady);
        // PREPARING is set before prepareAsync, so a prepared event (2007) from the engine comes
        // after it.
        setState(STATE_PREPARING);
        engine.prepareAsync();
        if (engine instanceof SspVideoPlayer) {
            ((SspVideoPlayer) engine).setMute(config.isMuted());
            // A timeline given through ACTION_UPDATE_TIMELINE takes precedence; otherwise the
            // playlist is converted on each prepare.
            SSPEditorTimeline playing = timeline != null ? timeline : timelineOf(config.getPlaylist());
            if (playing != null) ((SspVideoPlayer) engine).updateTimeline(playing);
        }
    }

    /** The items played one after another, each whole; null when none has a path. */
    public static SSPEditorTimeline timelineOf(List<MediaItem> items) {
        SSPEditorTimeline timeline = new SSPEditorTimeline();
        for (MediaItem item : items) {
            // Items without a path are skipped; each clip runs from 0 to the item's duration. For
            // example, [a (path, 3000 ms), b (no path)] gives one clip of 0 to 3000.
            if (item.getPath() != null) timeline.getClips().add(new SSPEditorTimeline.Clip(item.getPath(), 0, item.getDuration()));
        }
        return timeline.getClips().isEmpty() ? null : timeline;
    }

    /** Pauses; null without an engine, else whether it was playing. */
    public Boolean pause(VideoPlayer owner) {
        if (engine == null) return null;
        // Read before pausing, since the state changes only when the engine later reports 3911.
        boolean wasPlaying = state == STATE_PLAYING;
        engine.pause();
        return wasPlaying;
    }

    /** Plays again; null without an engine, else whether playback could start now (false: not prepared yet). */
    public Boolean resume(VideoPlayer owner) {
        if (engine == null) return null;
        // Returns false without remembering the request.
        if (!isPrepared(owner)) return false;
        engine.play();
        return true;
    }

    public void seekTo(VideoPlayer owner, long positionMs, boolean showLoading) {
        // Only the last held seek is kept; -1 in pendingSeek means none.
        if (engine == null || !isPrepared(owner)) {
            pendingSeek = positionMs;
            return;
        }
        // Seeking after the end leaves COMPLETED, so the player counts as paused at the new
        // position.
        if (state == STATE_COMPLETED) setState(STATE_PAUSED);
        engine.seekTo(positionMs, true);
    }

    public boolean isPrepared(VideoPlayer owner) {
        return state >= STATE_PREPARED && state != STATE_ERROR;
    }

    public boolean isPlaying(VideoPlayer owner) {
        return state == STATE_PLAYING;
    }

    public long getCurrentPosition(VideoPlayer owner) {
        return engine == null ? 0 : engine.getPositionMs();
    }

    public long getCurrentPositionUs(VideoPlayer owner) {
        return engine == null ? 0 : engine.getPositionUs();
    }

    public long getDuration(VideoPlayer owner) {
        return engine == null ? 0 : engine.getDurationMs();
    }

    /** Local media is read whole, so all of it counts as buffered. */
    public long getBufferedPosition(VideoPlayer owner) {
        return getDuration(owner);
    }

    /** Width, height and rotation of the media, from the media item. */
    public int[] getVideoSize(VideoPlayer owner) {
        MediaItem item = config.getMediaItem();
        return item == null ? new int[]{0, 0, 0} : new int[]{item.getWidth(), item.getHeight(), 0};
    }

    public Bitmap getSnapshot(VideoPlayer owner) {
        // The SspVideoPlayer frame dump is preferred; otherwise the render view captures a bitmap,
        // or null when there is no view.
        if (engine instanceof SspVideoPlayer) return ((SspVideoPlayer) engine).dumpCurrentFrame();
        return renderer == null ? null : renderer.captureBitmap();
    }

    public void setLooping(VideoPlayer owner, boolean looping) {
        this.looping = looping;
        if (engine != null) engine.setLooping(looping);
    }

    public void setMuted(VideoPlayer owner, boolean muted) {
        // Nothing is stored, so the next prepare applies the config's muted flag again.
        if (engine instanceof SspVideoPlayer) ((SspVideoPlayer) engine).setMute(muted);
    }

    public void setOption(VideoPlayer owner, String key, float value) {
        // Stored in the current config, which prepare hands to the factory.
        config.setOption(key, value);
    }

    public void setDisplayMode(VideoPlayer owner, int mode) {
        // Kept so that a render view made later gets the same mode.
        displayMode = mode;
        if (renderer != null) renderer.setRenderMode(mode);
    }

    /** Prepares the same media again from the start. */
    public void refresh(VideoPlayer owner) {
        reset(owner);
        prepare(owner);
    }

    /** Drops the engine; the next prepare makes a new one. */
    public void reset(VideoPlayer owner) {
        if (engine != null) {
            // The listener is detached before release so that late callbacks cannot touch this
            // controller.
            engine.setListener(null);
            engine.release();
            engine = null;
        }
        pendingSeek = -1;
        setState(STATE_IDLE);
    }

    public Object invoke(VideoPlayer owner, int action, Object... payload) {
        if (action == ACTION_STOP) {
            if (engine != null) {
                // Stop is pause plus seek to 0. The state becomes PAUSED only if prepared; with no
                // engine it becomes IDLE.
                engine.pause();
                engine.seekTo(0, true);
                if (isPrepared(owner)) setState(STATE_PAUSED);
            } else {
                setState(STATE_IDLE);
            }
        } else if (action == ACTION_UPDATE_TIMELINE && payload.length > 0) {
            // Stored for later prepares and applied at once to a live SspVideoPlayer engine.
            timeline = (SSPEditorTimeline) payload[0];
            if (engine instanceof SspVideoPlayer) ((SspVideoPlayer) engine).updateTimeline(timeline);
        }
        return null;
    }

    /** Frees the engine and the render view. */
    void release() {
        // Called by PlayerManager.recycle; after it the controller holds no engine, view or
        // listeners.
        reset(owner);
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        eventListener = null;
        playbackListener = null;
    }
}
