/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import java.util.Map;

import androidx.annotation.Nullable;

/** A module whose methods marked {@link ReactMethod} JS may call. */
public abstract class BaseJavaModule implements NativeModule {
    /** Values JS reads from the module without a call; none by default. */
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }
}
