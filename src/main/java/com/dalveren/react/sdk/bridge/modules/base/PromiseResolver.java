package com.dalveren.react.sdk.bridge.modules.base;

import androidx.annotation.Nullable;

import com.dalveren.android.base.common.gson.Gsons;
import com.facebook.react.bridge.Promise;

/**
 * Answers a JS promise with a typed result, sent to JS as its JSON text; null is sent as null.
 * Without a promise the answer goes nowhere.
 */
public class PromiseResolver<T> {
    @Nullable
    private final Promise promise;

    public PromiseResolver(@Nullable Promise promise) {
        this.promise = promise;
    }

    public void resolve(@Nullable T result) {
        if (promise == null) {
            return;
        }
        promise.resolve(result == null ? null : Gsons.ReactNative.INSTANCE.gson().toJson(result));
    }
}
