/*
 * Receives frames with sizes, timestamp and releaser, plus encoder configuration, encoder state
 * updates and a stop signal.
 */
package media.recorder;

import com.dalveren.sz.math.SSZMatrix4;

public interface EncoderSink {
    void onFrame(byte[] data, int previewWidth, int previewHeight, int videoWidth, int videoHeight, long timestamp, FrameReleaser releaser);

    void onState(boolean shouldUpdateEncoder, int frameCount);

    void onStop();

    void onConfig(int previewWidth, int previewHeight, int textureWidth, int textureHeight, SSZMatrix4 matrix, int orientationDeg, long frameDurationNs);
}
