/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import java.util.Map;

import androidx.annotation.Nullable;

/** Builds the maps handed to JS. */
public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap makeNativeMap(@Nullable Map<String, Object> objects) {
        return JavaOnlyMap.from(objects);
    }
}
