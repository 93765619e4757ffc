/*
 * Adds orientation, status listener, focus point, zoom and flash control to EngineLifecycle; zoom
 * and flash return a boolean.
 */
package media.recorder;

public interface RecorderController extends EngineLifecycle {
    void setOrientation(int orientation);

    void setListener(StatusListener listener);

    void setFocusPoint(FrameResultListener listener, float x, float y);

    boolean applyZoom(float value);

    boolean setFlashEnabled(boolean on);
}
