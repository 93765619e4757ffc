/*
 * Receives cancellation, coded-error and plain-message outcomes as three separate callbacks.
 */
package com.dalveren.shpssdk.callback;

public interface FailureListener {

    void onCancel();

    void onError(int qError, String error);

    void onMessage(String message);
}
