/*
 * Interface for starting, pausing, stopping, resetting and looping playback, posting or sending
 * typed events with data, and reading ToolButton segments by type and index.
 */
package app.media.controller;

import toolviews.ToolButton;

import java.util.List;

public interface MediaPlaybackControl {
    void postEvent(int eventType, Object data);
    void stopPlayback();
    int getCurrentState();
    boolean isSegmentValid(int index);
    void resetPlayback();
    void startPlayback();
    void pausePlayback();
    void setLooping(boolean looping);
    boolean isPlaybackActive();
    void sendEvent(int eventType, Object data);
    List<ToolButton> getSegments(int type, int variant);
    ToolButton getSegmentAt(int type, int index);
}
