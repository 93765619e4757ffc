package com.dalveren.sz.mediasdk.ui.view.edit.gif

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A GIF sticker's picture: plays the frames of the animation it shows (an AnimationDrawable) and can be paused,
 * resumed, reset and sent to a frame, so the sticker keeps step with the video.
 */
class SSZMediaGifImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val animation: AnimationDrawable?
        get() = drawable as? AnimationDrawable

    /** Length of one loop in ms; 0 without an animation. */
    val duration: Int
        get() = animation?.let { a -> (0 until a.numberOfFrames).sumOf { a.getDuration(it) } } ?: 0

    val totalFrame: Int
        get() = animation?.numberOfFrames ?: 0

    /** The frame shown now; 0 without an animation. */
    val currentFrameIndex: Int
        get() {
            val a = animation ?: return 0
            val current = a.current
            return (0 until a.numberOfFrames).firstOrNull { a.getFrame(it) === current } ?: 0
        }

    fun isPlaying(): Boolean = animation?.isRunning ?: false

    fun play() {
        animation?.start()
    }

    fun pause() {
        animation?.stop()
    }

    fun resume() {
        animation?.let { if (!it.isRunning) it.start() }
    }

    /** Back to the first frame, stopped. */
    fun reset() {
        animation?.stop()
        seek(0)
    }

    /** Shows frame [frame] (kept within the animation's frames); a playing animation goes on playing. */
    fun seek(frame: Int) {
        val a = animation ?: return
        if (a.numberOfFrames == 0) return
        a.selectDrawable(frame.coerceIn(0, a.numberOfFrames - 1))
    }
}
