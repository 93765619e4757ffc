/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

/** Told when the host has created its React context. */
public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
