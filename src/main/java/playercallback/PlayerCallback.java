package playercallback;

import androidx.lifecycle.Lifecycle;

/**
 * Hears a business video player: lifecycle, readiness, progress, sizes and the end. Every method has a default, so
 * a page overrides only what it needs; the player's own names (onLifecycleChanged, onVideoSizeChanged,
 * onScreenSwitched, onPlayEnd) reach the page's names (onLifecycleEvent, onVideoSizeMeasured, onRenderSizeChanged,
 * onCompletion) through the defaults.
 */
public interface PlayerCallback {
    default void onLifecycleChanged(Lifecycle.Event event) {
        onLifecycleEvent(event);
    }

    default void onLifecycleEvent(Lifecycle.Event event) {
        PlayerCallbackDefaults.onLifecycleEvent(this, event);
    }

    default void onReady() {
        PlayerCallbackDefaults.onReady(this);
    }

    default void onPlayResume() {
    }

    default void onStopped() {
        PlayerCallbackDefaults.onStopped(this);
    }

    /** Position and buffered position, in ms. */
    default void onProgress(long curTime, long bufferedTime) {
    }

    /** Position and total duration, in ms. */
    default void onProgressUpdate(long currentPosition, long totalDuration) {
    }

    default void onPlayEnd() {
        onCompletion();
    }

    default void onCompletion() {
    }

    default void onVideoSizeChanged(int width, int height, int rotation) {
        onVideoSizeMeasured(width, height, rotation);
    }

    default void onVideoSizeMeasured(int width, int height, int rotation) {
    }

    default void onScreenSwitched(int width, int height, int rotation) {
        onRenderSizeChanged(width, height, rotation);
    }

    default void onRenderSizeChanged(int width, int height, int rotation) {
    }
}
