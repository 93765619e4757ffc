/*
 * Stand-in for the SSP video editor engine (native, not served): its player. It decodes and renders nothing; it
 * keeps the timeline it is given and runs a clock over it on the main thread, with the engine's status codes and
 * callbacks: prepared and ready once a timeline arrives, playing/paused, seeks, progress and the end (or a loop).
 * Like the engine, it calls back later on the main thread, never from inside the call that caused the change.
 */
package com.dalveren.sz.sspeditor

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class SSPEditorPlayerController(@Suppress("UNUSED_PARAMETER") context: Context) {
    /** 0 idle, 1003 prepared, 1004 ready, 1005 playing, 1006 paused, 1007 seeking, 1008 ended. */
    var currentStatus: Int = 0
        private set
    var editorPreview: SSPEditorPreview? = null
        private set
    private var timeline: SSPEditorTimeline? = null
    private var listener: SSPEditorPlayerEventListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private var positionMs = 0L
    private var lastTick = 0L
    private var loop = false
    private var mute = false

    /** Current position in seconds. */
    val currentPosition: Double
        get() = positionMs / 1000.0

    /** Timeline length in seconds. */
    val duration: Double
        get() = timeline?.duration ?: 0.0

    private val tick = object : Runnable {
        override fun run() {
            if (currentStatus != 1005) return
            val now = SystemClock.uptimeMillis()
            positionMs += now - lastTick
            lastTick = now
            val end = (duration * 1000).toLong()
            if (positionMs >= end) {
                if (loop && end > 0) {
                    positionMs = 0
                } else {
                    positionMs = end
                    currentStatus = 1008
                    listener?.onProgressUpdate(1f)
                    listener?.onPlayerStateChanged(106)
                    return
                }
            }
            listener?.onProgressUpdate(if (end > 0) positionMs.toFloat() / end else 0f)
            handler.postDelayed(this, TICK_MS)
        }
    }

    fun setEditorPreview(preview: SSPEditorPreview?) {
        editorPreview = preview
    }

    fun setPlayEventListener(listener: SSPEditorPlayerEventListener?) {
        this.listener = listener
    }

    /** The first timeline prepares the player (101, then 104); later ones replace what is played. */
    fun updateTimeline(timeline: SSPEditorTimeline) {
        this.timeline = timeline
        positionMs = positionMs.coerceAtMost((timeline.duration * 1000).toLong())
        if (currentStatus == 0) {
            handler.post {
                if (this.timeline == null || currentStatus != 0) return@post
                currentStatus = 1003
                listener?.onPlayerStateChanged(101)
                currentStatus = 1004
                listener?.onPlayerStateChanged(104)
            }
        }
    }

    fun play() {
        if (currentStatus < 1004) return
        if (currentStatus == 1008) positionMs = 0
        if (currentStatus == 1005) return
        currentStatus = 1005
        lastTick = SystemClock.uptimeMillis()
        handler.post { listener?.onPlayerStateChanged(102) }
        handler.postDelayed(tick, TICK_MS)
    }

    fun pause() {
        if (currentStatus != 1005) return
        handler.removeCallbacks(tick)
        currentStatus = 1006
        handler.post { listener?.onPlayerStateChanged(102) }
    }

    fun seek(seconds: Float, @Suppress("UNUSED_PARAMETER") accurate: Boolean) {
        if (currentStatus < 1003) return
        handler.removeCallbacks(tick)
        positionMs = (seconds * 1000).toLong().coerceIn(0L, (duration * 1000).toLong())
        currentStatus = 1007
        handler.post {
            if (currentStatus != 1007) return@post
            currentStatus = 1004
            listener?.onPlayerStateChanged(104)
        }
    }

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    fun setMute(mute: Boolean) {
        this.mute = mute
    }

    fun setRenderWidthAndHeight(width: Int, height: Int) {
        editorPreview?.layout(0, 0, width, height)
    }

    fun onPause() {
        handler.removeCallbacks(tick)
    }

    fun onResume() {
        if (currentStatus == 1005) {
            lastTick = SystemClock.uptimeMillis()
            handler.postDelayed(tick, TICK_MS)
        }
    }

    /** A frame of the preview's size; the stand-in renders nothing, so it is blank. */
    fun dumpCurrentFrame(): Bitmap? {
        val preview = editorPreview ?: return null
        if (preview.width <= 0 || preview.height <= 0) return null
        return Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888)
    }

    fun free() {
        handler.removeCallbacksAndMessages(null)
        listener = null
        timeline = null
        currentStatus = 0
    }

    private companion object {
        const val TICK_MS = 40L
    }
}
