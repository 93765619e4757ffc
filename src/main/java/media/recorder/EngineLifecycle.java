/*
 * Engine lifecycle: initialize with callback, context and EncoderSink, set size and orientation,
 * wait for release, dispose.
 */
package media.recorder;

import android.content.Context;

import engine.EngineCallback;

public interface EngineLifecycle {
    void initialize(EngineCallback callback, Context context, EncoderSink encoder);

    void setSize(int width, int height, int orientationDeg);

    void waitForRelease() throws InterruptedException;

    void dispose();
}
