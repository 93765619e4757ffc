/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** One call from JS to a native method, as JS sees it settle. */
public final class NativeCall {
    private final CountDownLatch settled = new CountDownLatch(1);
    private volatile boolean resolved;
    private volatile Object value;
    private volatile String errorCode;
    private volatile String errorMessage;
    private volatile Throwable error;

    synchronized void resolve(Object result) {
        if (settled.getCount() == 0) {
            return;
        }
        value = result;
        resolved = true;
        settled.countDown();
    }

    synchronized void reject(String code, String message, Throwable throwable) {
        if (settled.getCount() == 0) {
            return;
        }
        errorCode = code;
        errorMessage = message;
        error = throwable;
        settled.countDown();
    }

    /** Waits for the answer; false when none came in time. */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return settled.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public boolean isSettled() {
        return settled.getCount() == 0;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isRejected() {
        return isSettled() && !resolved;
    }

    public Object getValue() {
        return value;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Throwable getError() {
        return error;
    }
}
