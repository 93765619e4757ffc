package com.dalveren.shpssdk.util;

import android.util.Log;

/**
 * The security SDK's logger: every level writes one line to android.util.Log under the SDK's tag.
 * A throwable is written with its stack trace.
 */
public final class SdkLog {
    private static final String TAG = "SdkLog";

    private SdkLog() {
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
