/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/** A promise that settles once, through the JS side's resolve or reject callback. */
public class PromiseImpl implements Promise {
    private static final String DEFAULT_ERROR = "EUNSPECIFIED";
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public synchronized void resolve(@Nullable Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(String code, String message) {
        settleRejected(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settleRejected(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    @Override
    public void reject(Throwable throwable) {
        settleRejected(DEFAULT_ERROR, throwable == null ? null : throwable.getMessage(), throwable);
    }

    private synchronized void settleRejected(String code, String message, Throwable throwable) {
        if (reject != null) {
            reject.invoke(code, message, throwable);
        }
        resolve = null;
        reject = null;
    }
}
