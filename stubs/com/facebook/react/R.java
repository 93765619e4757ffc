/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react;

/** React Native's resource ids; the app reads view tag ids from it by reflection and finds none here. */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }
    }
}
