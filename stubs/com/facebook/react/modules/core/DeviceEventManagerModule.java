/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.JavaScriptModule;

/** Holds the JS interface that native code emits app events through. */
public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** JS's event emitter: each emit reaches the JS listeners of that event name. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
