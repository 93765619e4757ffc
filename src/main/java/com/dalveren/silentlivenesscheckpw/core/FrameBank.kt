package com.dalveren.silentlivenesscheckpw.core

import android.graphics.Bitmap

/** Keeps the last camera frame the liveness check looked at, and when it was taken. */
class FrameBank(@Volatile private var frame: Bitmap?) {
    @Volatile
    private var frameTimeStamp: Long = 0L

    fun setFrame(bitmap: Bitmap?) {
        frame = bitmap
    }

    fun setFrameTimeStamp(timestamp: Long) {
        frameTimeStamp = timestamp
    }
}
