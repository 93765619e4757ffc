package com.dalveren.sz.mediasdk.editpage.entity;

import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import java.util.Collections;
import java.util.List;

import controlitem.ControlItem;
import media.MediaItem;
import playbackstate.PlaybackState;
import playerconfig.PlayerConfig;

/**
 * How a media page's player is set up: where it shows, whose lifecycle it follows, what it plays and from where,
 * whether it starts by itself or loops, whether it shows a loading wheel and which control items lie over it.
 */
public class SSZBusinessPlayerConfig extends PlayerConfig {
    private FrameLayout container;
    private Lifecycle lifecycle;
    private boolean autoPlay = true;
    private boolean loopPlay;
    private boolean showLoading = true;
    private long startPosition;
    private List<ControlItem> controlItems = Collections.emptyList();
    private PlaybackState playbackState;

    public FrameLayout getContainer() { return container; }
    public Lifecycle getLifecycle() { return lifecycle; }
    public boolean isAutoPlay() { return autoPlay; }
    public boolean isLoopPlay() { return loopPlay; }
    public boolean isShowLoading() { return showLoading; }
    public long getStartPosition() { return startPosition; }
    public List<ControlItem> getControlItems() { return controlItems; }
    public PlaybackState getPlaybackState() { return playbackState; }
    public void setPlaybackState(PlaybackState playbackState) { this.playbackState = playbackState; }

    public static class Builder {
        private final SSZBusinessPlayerConfig config = new SSZBusinessPlayerConfig();

        public Builder setContainer(FrameLayout container) {
            config.container = container;
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            config.lifecycle = lifecycle;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            config.autoPlay = autoPlay;
            return this;
        }

        public Builder setControlItems(List<ControlItem> controlItems) {
            config.controlItems = controlItems;
            return this;
        }

        /** What is played: one item, or clips one after another. */
        public Builder setPlayerSource(List<MediaItem> source) {
            config.setPlaylist(source);
            return this;
        }

        /** Where playback starts, in ms. */
        public Builder setStartPosition(long startPosition) {
            config.startPosition = startPosition;
            return this;
        }

        public Builder setLoopPlay(boolean loopPlay) {
            config.loopPlay = loopPlay;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            config.showLoading = showLoading;
            return this;
        }

        public SSZBusinessPlayerConfig build() {
            return config;
        }
    }
}
