/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

/** A native module that JS reaches by its name. */
public interface NativeModule {
    String getName();

    default void initialize() {
    }

    default void invalidate() {
    }
}
