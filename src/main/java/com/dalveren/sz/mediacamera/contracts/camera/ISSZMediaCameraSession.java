/*
 * Declares the control surface of a camera session: state query, stopping, zoom, display
 * orientation, torch, and focusing at a point with a FrameResultListener.
 */
package com.dalveren.sz.mediacamera.contracts.camera;

import media.recorder.FrameResultListener;

public interface ISSZMediaCameraSession {

    enum FailureType {
        ERROR,
        DISCONNECTED
    }

    int getState();

    void stop();

    boolean setZoomRatio(float zoomRatio);

    void setDisplayOrientation(int degrees);

    boolean setTorchEnabled(boolean enabled);

    void focusAt(FrameResultListener listener, float x, float y);
}
