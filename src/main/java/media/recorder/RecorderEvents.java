/*
 * Static methods mirroring EncoderSink's four callbacks, with the sink as first argument. None of
 * them calls the sink or the FrameReleaser, so callers get no event delivery or frame release from
 * them.
 */
package media.recorder;

import com.dalveren.sz.math.SSZMatrix4;

/**
 * Empty default handlers for {@link EncoderSink} events.
 */
public final class RecorderEvents {

    public static void dispatchFrame(EncoderSink sink, byte[] data, int previewW, int previewH,
                                     int videoW, int videoH, long frameTimeNs, FrameReleaser releaser) {
    }

    public static void dispatchEncoderState(EncoderSink sink, boolean encoderChanged, int encodedFrames) {
    }

    public static void dispatchStop(EncoderSink sink) {
    }

    public static void dispatchConfig(EncoderSink sink, int previewW, int previewH, int textureW, int textureH,
                                      SSZMatrix4 matrix, int orientationDeg, long frameDurationNs) {
    }
}
