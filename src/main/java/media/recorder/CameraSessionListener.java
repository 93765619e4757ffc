/*
 * Callbacks for a camera session: opened, configured with preview and video sizes, transform
 * matrix, orientation and frame duration, per-frame data, stopped, closed, or failed with a
 * reason. Frames arrive with a FrameReleaser alongside the byte data.
 */
package media.recorder;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.mediacamera.contracts.camera.ISSZMediaCameraSession;

public interface CameraSessionListener {
    void onSessionOpened(ISSZMediaCameraSession session);

    void onSessionConfigured(ISSZMediaCameraSession session, int previewWidth, int previewHeight,
                             int videoWidth, int videoHeight, SSZMatrix4 matrix, int orientation, long frameDurationNs);

    void onSessionStopped();

    void onFrameAvailable(ISSZMediaCameraSession session, byte[] data, int previewW, int previewH,
                          int videoW, int videoH, long frameTimeNs, FrameReleaser releaser);

    void onSessionClosed(ISSZMediaCameraSession session);

    void onSessionError(ISSZMediaCameraSession session, String reason);
}
