/*
 * Drives a bottom pause panel that lets the user choose a pause time for recording. The
 * constructor adds the panel view to the container, prepares the shared audio player and registers
 * with EventBus, and release undoes the view and bus parts. onActivate slides the panel in and
 * hands it parameters built from the camera config, the selected music, the recorded total and the
 * timer-hit flag; onDeactivate slides it out, pauses audio and notifies the dismiss listener.
 * Chosen times go through updateSelectedPause, which syncs the toolbar icon and the tool wrapper.
 * configureCamera must run before updateMusic has any effect, and before onActivate, which reads
 * the camera config.
 */
package com.dalveren.sz.mediasdk.ui.view.pause;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import audiocallbacks.AudioCallback;

import audioplayer.AudioPlayer;

import com.dalveren.sz.mediasdk.config.SSZMediaCameraConfig;
import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.ui.view.music.MusicInfoProviderImpl;

import app.media.controller.BaseMediaController;

import logging.Logger2;

import mediahelpers.AudioPlayerManager;
import mediahelpers.BusinessIdUtils;

import org.greenrobot.eventbus.ThreadMode;

import pathutils.MusicPathUtils;

import recording.RecordFinishedEvent;

import app.videocreate.ToolDelegate;

import tracking.AnalyticsHelper;
import tracking.AnalyticsTracker;

/**
 * The main class used to initialize pause panel UI and interact with it
 * It mainly perform the following 2 things:
 * - listen to user interactions on pause panel
 * - invoke pause panel view initiated on the passed in container,
 * for the sake of updating and binding data sent from external.
 */

public class SSZPausePanelHelper extends BaseMediaController {
    public final FrameLayout container;
    public SSZMediaCameraConfig cameraConfig;
    public AudioPlayer audioPlayer;

    public MusicInfo selectedMusic;
    /**
     * -1 means no pause is set; any value of 0 or more marks the toolbar icon as selected.
     */
    public long selectedPauseTime;
    /**
     * Kept at 0 or above by setTotalDuration.
     */
    public long totalDuration;
    /**
     * The running slide animation, so the next show or hide can cancel it before starting its own.
     */
    public ObjectAnimator pauseAnimator;

    /**
     * Set from SSZTimerHitStatusEvent and passed to the panel on every show.
     */
    public boolean timerHit;

    public SSZPausePanelHelper(FrameLayout container) {
        this.totalDuration = 0;
        this.selectedPauseTime = -1;
        this.timerHit = false;

        this.container = container;
        // Initial values are set first so the panel starts with no pause and zero duration.
        initPausePanel();
        EventBus.getDefault().register(this);
    }

    @Override
    public void setToolWrapper(ToolDelegate toolWrapper) {
        this.toolWrapper = toolWrapper;
    }

    @Override
    public void configureCamera(SSZMediaCameraConfig cameraConfig) {
        // A null config leaves the previous one in place.
        if(cameraConfig == null){
            return;
        }

        this.cameraConfig = cameraConfig;
    }

    @Override
    public void onDeactivate() {
        // Cancelling first keeps a half-finished show from fighting this hide on translationY.
        if (pauseAnimator != null) {
            pauseAnimator.cancel();
        }
        // Slides down by the panel's own height, from its resting spot to just below it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(pausePanelView, "translationY", 0f, pausePanelView.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pausePanelView.onHide();
                // Disabling the container stops its click listener from firing onDeactivate again
                // during the hide.
                container.setEnabled(false);
                // When panel is closed, notify audioPlayer to pause if possible
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE only at the end, so isPanelVisible stays true until the slide
                // finishes.
                container.setVisibility(View.INVISIBLE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        animator.setDuration(300);
        animator.start();
        pauseAnimator = animator;
    }

    @Override
    public void onActivate() {
        if (pauseAnimator != null) {
            pauseAnimator.cancel();
        }
        // The reverse slide, from one panel height below back to rest.
        ObjectAnimator animator = ObjectAnimator.ofFloat(pausePanelView, "translationY", pausePanelView.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
                container.setEnabled(true);

                // Parameters are built when the animation starts, so they reflect the latest
                // music, duration and pause time.
                MusicInfo selectedMusic = SSZPausePanelHelper.this.selectedMusic;
                long selectedMusicDuration = MusicInfoProviderImpl.getMusicDuration(selectedMusic);
                // 音频时长和拍摄时长取较小值
                int maxDuration = cameraConfig.getMaxDuration();
                boolean musicSelected = selectedMusic != null;
                if (musicSelected) {
                    // Example: a camera max of 60000 and music of 15000 give 15000; the long is
                    // truncated to int first.
                    maxDuration = Math.min((int) selectedMusicDuration, maxDuration);
                }
                SSZSetPauseParams.SetPauseParamsBuilder builder = new SSZSetPauseParams.SetPauseParamsBuilder()
                        .setMusicSelected(musicSelected)
                        .setTimerHit(timerHit)
                        .setMinDuration(cameraConfig.getMinDuration())
                        .setMaxDuration(maxDuration)
                        .setTotalDuration(totalDuration)
                        .setSelectedPauseTime(selectedPauseTime);
                if (musicSelected) {
                    // Local music is identified by the id derived from its path, other music by
                    // its musicId.
                    String trackId = selectedMusic.isLocalMusic ? MusicPathUtils.getPathId(selectedMusic.musicPath) : selectedMusic.musicId;
                    long time = selectedMusic.getTrimStartTime();
                    builder.setMusicId(trackId)
                            .setMusicPath(selectedMusic.musicPath)
                            .setTrimStartTime(time)
                            .setAudioCallback(audioCallback);
                }
                pausePanelView.setPauseParameters(builder.build());
            }
        });
        animator.setDuration(300);
        animator.start();
        pauseAnimator = animator;

        // event tracking
        if (toolWrapper == null) {
            return;
        }
        // Tracking needs the job id, so with no tool wrapper the return above skips it.
        String jobID = toolWrapper.getJobId();
        int businessId;
        try {
            String businessIdText = BusinessIdUtils.getBusinessId(jobID);
            // An empty business id becomes 0, and a parse failure is logged and also falls back to
            // 0.
            businessId = !TextUtils.isEmpty(businessIdText) ? Integer.parseInt(businessIdText) : 0;
        } catch (Exception e) {
            Logger2.error("SSZPausePanelHelper", "fail to parse business id", e);
            businessId = 0;
        }
        // Logs the panel exposure and the timer_to_pause button exposure on every show.
        AnalyticsTracker.getInstance().logPanelExposure(businessId, "video_create_page", AnalyticsHelper.getPageSource(jobID, ""), jobID);
        AnalyticsTracker.getInstance().logButtonExposure(businessId, "video_create_page", AnalyticsHelper.getPageSource(jobID, ""), jobID, "timer_to_pause");
    }

    @Override
    public void onPause() {

    }

    public boolean isPanelVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRecordStart() {
        // reset total duration when start recording
        setTotalDuration(0);
    }

    /**
     * Only the total is kept; currentTime is not used.
     */
    public void onCameraProgress(long currentTime, int totalDuration) {
        this.setTotalDuration(totalDuration);
    }

    public void setTotalDuration(int totalDuration) {
        // Negative totals clamp to 0, e.g. -200 becomes 0.
        this.totalDuration = Math.max(0, totalDuration);
    }

    public MusicInfo getSelectedMusic() {
        return selectedMusic;
    }

    public long getSelectedPauseTime() {
        return selectedPauseTime;
    }

    /**
     * Called from the constructor, so the container must already be set.
     */
    public final void initPausePanel() {
        Logger2.info("PausePanelHelper", "initPausePanel");
        Context context = container.getContext();
        // The player is shared through the manager under the "PausePanelHelper" key.
        AudioPlayerManager.getInstance().initPlayer(context.getApplicationContext(), "PausePanelHelper");
        audioPlayer = AudioPlayerManager.getInstance().getPlayer("PausePanelHelper");

        PausePanelView pausePanel = new PausePanelView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(pausePanel, params);
        // Any click on the container reaches onDeactivate and hides the panel.
        container.setOnClickListener(this::onContainerClick);

        this.pausePanelView = pausePanel;
        pausePanel.setPausePanelListener(new PausePanelView.PausePanelListener() {
            @Override
            public void onSetPause(long selectedTimeMillis) {
                Logger2.info("PausePanelHelper", "initPausePanel - onSetPause: selectedTimeMillis =" + selectedTimeMillis);
                // A confirmed choice triggers the callback, with reset true when music is
                // selected, then hides the panel; the time is truncated to int.
                updateSelectedPause((int) selectedTimeMillis, selectedMusic != null, true);
                onDeactivate();
            }
        });

    }

    private void onContainerClick(View view) {
        onDeactivate();
    }

    public void release() {
        if (pausePanelView != null) {
            pausePanelView.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only for equal non-empty musicIds that are both untrimmed or both trimmed from the same
     * start; the same id with one side trimmed gives false.
     */
    public final boolean isSameMusic(@NonNull MusicInfo firstMusic, @NonNull MusicInfo secondMusic) {
        if (!TextUtils.isEmpty(firstMusic.musicId) &&
                !TextUtils.isEmpty(secondMusic.musicId) &&
                firstMusic.musicId.equals(secondMusic.musicId)) {

            return (firstMusic.trimAudioParams == null && secondMusic.trimAudioParams == null) ||
                    (firstMusic.trimAudioParams != null && secondMusic.trimAudioParams != null
                            && firstMusic.trimAudioParams.getSelectionStart() == secondMusic.trimAudioParams.getSelectionStart());
        }

        return false;
    }

    /**
     * To update pause selection both UI and value
     *
     * @param selectedTimeMillis the time user selected, -1 represents no pause
     */
    public final void updateSelectedPause(int selectedTimeMillis, boolean reset, boolean triggerCallback) {
        // update value
        boolean timeChanged = (this.selectedPauseTime != selectedTimeMillis);
        // timeChanged is taken before this overwrite and handed on to onPauseTimeChanged.
        this.selectedPauseTime = selectedTimeMillis;

        // update UI
        if (toolWrapper != null) {
            View toolbarView = toolWrapper.findMenuView(getToolbarId(toolWrapper.getCurrentMode()), 8);
            if (toolbarView != null) {
                // The icon reflects whether any pause is set, with 0 counting as set.
                toolbarView.setSelected(selectedTimeMillis >= 0);
            }

            // invoke external listener
            this.toolWrapper.onPauseTimeChanged(selectedTimeMillis, reset, triggerCallback, timeChanged);
        }
    }

    public void updateMusic(MusicInfo selectedMusic) {
        // Before configureCamera, a new selection is ignored and not stored.
        if(cameraConfig == null){
            return;
        }

        // 当前音频和在panel里编辑的音频不一致，恢复暂停时间为-1
        if ((selectedMusic != null || this.selectedMusic != null) &&
                (selectedMusic == null || this.selectedMusic == null ||
                        !isSameMusic(selectedMusic, this.selectedMusic))) {
            // Clears the pause without a callback when one side is null or the two differ; reset
            // is true when new music exists.
            updateSelectedPause(-1, selectedMusic != null, false);
        }
        this.selectedMusic = selectedMusic;
    }

    @Override
    public void onCameraRecordFinished(RecordFinishedEvent event) {
        // A null event leaves the total unchanged.
        if (event != null) {
            int totalDuration = event.getTotalDuration();
            Logger2.info("TimerPause", "onCameraRecordFinished: totalDuration = " + totalDuration);
            setTotalDuration(totalDuration);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onTimerHitStatusEvent(SSZTimerHitStatusEvent event) {
        if (event != null) {
            timerHit = event.isHit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResetTimerPauseIconEvent(SSZResetTimerPauseEvent event) {
        // The icon and the value are cleared directly first, so the updateSelectedPause below
        // always sees timeChanged as false.
        if (toolWrapper != null) {
            View toolbarView = toolWrapper.findMenuView(getToolbarId(toolWrapper.getCurrentMode()), 8);
            if (toolbarView != null && toolbarView.isSelected()) {
                toolbarView.setSelected(false);
            }
        }
        this.selectedPauseTime = -1;
        if (event.isTriggerCallback()) {
            updateSelectedPause((int) this.selectedPauseTime, selectedMusic != null, false);
        }
    }

    public PausePanelView pausePanelView;

    /**
     * Handed to the panel in onActivate only when music is selected.
     */
    public final AudioCallback audioCallback = new PausePanelAudioCallback();

    /**
     * Forwards the panel's play, pause, resume and seek requests to the shared player, skipping
     * each one while no player is held.
     */
    public class PausePanelAudioCallback implements AudioCallback{
        @Override
        public void onAudioResumed() {
            if (audioPlayer != null) {
                audioPlayer.resume();
            }
        }

        @Override
        public void onPlayAudio(String musicPath) {
            Logger2.warn("TAG", "BGM missing onPlayAudio:");
            if (audioPlayer != null) {
                audioPlayer.play(musicPath);
                MusicInfo musicInfo = getSelectedMusic();
                if (musicInfo != null && musicInfo.trimAudioParams != null) {
                    // Seeks to the trim start so playback begins at the selected part of the
                    // track.
                    audioPlayer.seekTo((int) musicInfo.trimAudioParams.getSelectionStart());
                }
            }
        }

        @Override
        public void onAudioPaused() {
            Logger2.warn("TAG", "BGM missing onAudioPaused:");
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
        }

        @Override
        public void onAudioSought(long seekTimeInMilliseconds, boolean soughtByUser) {
            Logger2.warn("PausePanelHelper", "seekTo onAudioSought: seekTimeInMilliseconds " + seekTimeInMilliseconds
                    + " soughtByUser " + soughtByUser);
            if (audioPlayer != null) {
                // The millisecond seek time is truncated to int for the player.
                audioPlayer.seekTo((int) seekTimeInMilliseconds);
            }
        }
    }
}
