/*
 * Static notify methods that mirror MediaEventListener callbacks; each takes the listener raising
 * the event first, then that callback's own values. BaseMediaController calls them from its
 * callbacks, passing itself as the listener.
 */
package app.media.controller;

import com.dalveren.sz.mediasdk.data.AdaptRegion;
import com.dalveren.sz.mediasdk.data.MusicInfo;

import event.RecordFinishedEvent;
import event.ToolState;

import magic.MagicBehavior;

public final class MediaEvents {

    public static void notifyRegionChanged(MediaEventListener listener, AdaptRegion region) {
    }

    /**
     * Reached from setListener, carrying the RecordFinishedEvent it was given.
     */
    public static void notifyListenerSet(MediaEventListener listener, RecordFinishedEvent event) {
    }

    public static void notifyPrepare(MediaEventListener listener) {
    }

    public static void notifyMuteChanged(MediaEventListener listener, boolean muted) {
    }

    public static void notifyIndexChanged(MediaEventListener listener, int index) {
    }

    public static void notifyRecordStart(MediaEventListener listener) {
    }

    public static void notifyMessage(MediaEventListener listener, int mode, Object message) {
    }

    public static void notifyEffectSet(MediaEventListener listener, MagicBehavior effect) {
    }

    public static void notifyMusicChanged(MediaEventListener listener, MusicInfo musicInfo) {
    }

    /**
     * Reached from onPause.
     */
    public static void notifyPaused(MediaEventListener listener) {
    }

    /**
     * Reached from onEventRaised, with its int event name and data passed on unchanged.
     */
    public static void notifyEvent(MediaEventListener listener, int eventName, Object data) {
    }

    /**
     * Reached from setTrackListener with its ToolState.
     */
    public static void notifyTrackListenerSet(MediaEventListener listener, ToolState state) {
    }

    public static void notifyReset(MediaEventListener listener) {
    }

    public static void notifyFinish(MediaEventListener listener) {
    }

    public static void notifyDestroy(MediaEventListener listener) {
    }

    public static void notifyResume(MediaEventListener listener) {
    }

    /**
     * Reached from onStop.
     */
    public static void notifyStopped(MediaEventListener listener) {
    }

    public static void notifySegmentChanged(MediaEventListener listener, int index, boolean isForward) {
    }

    public static void notifyRelease(MediaEventListener listener) {
    }

    public static void notifyCancel(MediaEventListener listener) {
    }

}
