package extendedplayer;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalveren.sz.mediasdk.editpage.entity.SSZBusinessPlayerConfig;
import com.dalveren.sz.sspeditor.SSPEditorTimeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import controlitem.ControlItem;
import player2.BaseBusinessVideoPlayer;
import player2.PlayMode;
import playbackstate.PlaybackState;
import playercallback.PlayerCallback;
import playercore.PlayerController;
import playerview.VideoView;
import video.player.event.ExtendedPlayEventListener;
import voiceoverinfo.VoiceoverInfo;

/**
 * The media pages' player: a business player set up from an {@link SSZBusinessPlayerConfig} (container, lifecycle,
 * start position, auto play, looping, control items) that plays its media on the editor engine as a timeline, with
 * voice-over clips mixed in and a volume per track ("TRACK_VIDEO", "TRACK_BGM"), and can scrub while the user drags.
 */
public class ExtendedPlayer extends BaseBusinessVideoPlayer<SSZBusinessPlayerConfig> {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final List<VoiceoverInfo> voiceovers = new ArrayList<>();
    private final Map<String, Float> trackVolumes = new HashMap<>();
    private SSPEditorTimeline timeline;

    public ExtendedPlayer(@NonNull Context context, SSZBusinessPlayerConfig config) {
        super(context, "ExtendedPlayer-" + COUNT.incrementAndGet());
        setUp(config);
    }

    public ExtendedPlayer(@NonNull Fragment fragment, SSZBusinessPlayerConfig config) {
        super(fragment, "ExtendedPlayer-" + COUNT.incrementAndGet());
        setUp(config);
    }

    private void setUp(SSZBusinessPlayerConfig config) {
        tag = getTag();
        setConfig(config);
        setPlayMode(PlayMode.resumeAtPosition);
        lastPosition = config.getStartPosition();
        handlePauseState = !config.isAutoPlay();
        VideoView view = new VideoView(context);
        view.setShowLoading(config.isShowLoading());
        setVideoView(view);
        for (ControlItem item : config.getControlItems()) {
            if (item.getItemView() != null) view.addOverlay(item.getItemView());
            item.onAttach(this);
        }
        if (config.getContainer() != null) setContainer(config.getContainer());
        setLooping(config.isLoopPlay());
        if (config.getLifecycle() != null) bindLifecycle(config.getLifecycle());
    }

    @Override
    public SSZBusinessPlayerConfig createConfig() {
        return new SSZBusinessPlayerConfig();
    }

    public void setPlayEventListener(ExtendedPlayEventListener listener) {
        setExtension(listener);
    }

    public void setPlayerCallback(PlayerCallback callback) {
        setCallback(callback);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        for (ControlItem item : config.getControlItems()) item.onPlayStateChanged(playState);
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        super.onPlayEvent(event, bundle);
        if (event != 2005) return;
        long position = getCurrentPosition();
        long duration = getDuration();
        if (callback != null) callback.onProgressUpdate(position, duration);
        for (ControlItem item : config.getControlItems()) item.onProgress(position, duration);
    }

    public long getCurrentPositionUs() {
        return controller.getCurrentPositionUs(this);
    }

    public int getPlayState() {
        return playState;
    }

    /** Whether the user paused playback (not a pause for a drag). */
    public boolean isHandlePaused() {
        return isHandlePauseState();
    }

    /** Stops playback while the user drags, leaving the user's own pause state as it was. */
    public void pauseForDrag() {
        pauseIfPlaying();
    }

    /** Moves to a position while the user drags. */
    public void scrubTo(long position, boolean showLoading) {
        seekWhenReady(position, showLoading);
    }

    /** While recording, the media's own sound is off so the microphone takes only the voice. */
    public void setRecording(boolean recording) {
        controller.setMuted(this, recording || config.isMuted());
    }

    public void setVoiceoverList(List<VoiceoverInfo> list) {
        voiceovers.clear();
        voiceovers.addAll(list);
        updateTimeline();
    }

    public void addVoiceover(VoiceoverInfo info) {
        voiceovers.add(info);
        updateTimeline();
    }

    /** Volume 0..1 of one track. */
    public void setTrackVolume(String track, float volume) {
        trackVolumes.put(track, volume);
        updateTimeline();
    }

    public void bindPlaybackState(PlaybackState state) {
        config.setPlaybackState(state);
    }

    /** What the engine plays: the media, the voice-overs over it and the track volumes; null without media. */
    public SSPEditorTimeline getTimeline() {
        return timeline;
    }

    private void updateTimeline() {
        SSPEditorTimeline next = PlayerController.timelineOf(config.getPlaylist());
        if (next == null) return;
        for (VoiceoverInfo info : voiceovers) {
            next.getAudioClips().add(new SSPEditorTimeline.AudioClip(info.getPath(), info.getStartMillTime(),
                    info.getEndMillTime(), info.getTrimStartMillTime(), info.getTrimEndMillTime()));
        }
        next.getTrackVolumes().putAll(trackVolumes);
        timeline = next;
        invoke(PlayerController.ACTION_UPDATE_TIMELINE, next);
    }
}
