/*
 * Stand-in for the native voice engine's loader (not to be had): loading always works here.
 */
package com.rtc.voiceengine.mgr;

import android.content.Context;

public final class RTCManager {
    private static volatile boolean loaded;

    private RTCManager() {
    }

    public static boolean Init(Context context) {
        loaded = context != null;
        return loaded;
    }

    public static void Uninit() {
        loaded = false;
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
