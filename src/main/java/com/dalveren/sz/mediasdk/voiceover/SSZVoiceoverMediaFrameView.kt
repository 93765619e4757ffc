/*
 * Three full-size children are stacked: the thumbnail list, the highlight overlay and, on top, a
 * SeekBar serving as the handle. The handle's progress is measured from startPosition, so setRange
 * must come before setProgress; a range of 2000..12000 ms gives progress 0..10000. Thumbnails are
 * laid out as placeholders first, loaded on a background task, then swapped in on the main thread.
 * recycle detaches the listener and drops swaps that are still queued.
 */
package com.dalveren.sz.mediasdk.voiceover

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.sz.mediasdk.trim.MediaTrimHighlightView
import threading.runTask
import video.voiceover.VoiceoverThumbAdapter
import voiceoverdata.ThumbnailFrame

/**
 * The voice-over page's frame strip: thumbnails of the video along its edited part, the recorded clips marked over
 * them, and a handle the user drags to move through the video.
 */
class SSZVoiceoverMediaFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    interface FrameViewListener {
        fun onStartTrackingTouch()

        fun onDragProgress(progress: Long, isMainHandle: Boolean, fromUser: Boolean)

        fun onStopTrackingTouch()
    }

    private val adapter = VoiceoverThumbAdapter(context)
    private val highlights = MediaTrimHighlightView(context)
    private val handle = SeekBar(context)
    private val main = Handler(Looper.getMainLooper())
    private var listener: FrameViewListener? = null
    private var startPosition = 0L
    /**
     * True from the start to the stop of a touch on the handle; while set, setProgress leaves the
     * handle where the finger puts it.
     */
    var isDragging = false
        private set

    init {
        val thumbs = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@SSZVoiceoverMediaFrameView.adapter
        }
        addView(thumbs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(highlights, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added last, so it draws above the strip and gets touches first.
        addView(handle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        handle.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are passed on, turned back into absolute ms: with a range
                // starting at 2000, progress 500 reports 2500.
                if (fromUser) listener?.onDragProgress(startPosition + progress, true, true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isDragging = true
                listener?.onStartTrackingTouch()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isDragging = false
                listener?.onStopTrackingTouch()
            }
        })
    }

    /** Fills the strip with [THUMB_COUNT] frames of the video, spread over its [duration] (ms). */
    fun initFrames(videoPath: String, duration: Long) {
        // Fills the strip with placeholder frames at once, so it has its full length before any
        // thumbnail loads.
        adapter.populate(context, ThumbnailFrame(videoPath, "video", 0L), THUMB_DP, THUMB_COUNT)
        val size = mediautil.ThumbSizeUtils.dpToPx(context, THUMB_DP)
        runTask {
            for (i in 0 until THUMB_COUNT) {
                // Frame i sits at duration·i/THUMB_COUNT, multiplied first to keep precision;
                // 10000 ms gives 0, 1000 … 9000.
                val frame = adapter.loadThumbnail(ThumbnailFrame(videoPath, "video", duration * i / THUMB_COUNT), size)
                // The swap is posted back to the main thread, where adapter changes belong.
                main.post { adapter.replaceThumbnail(i, frame) }
            }
        }
    }

    /** The edited part of the video, in ms; the handle moves over it. */
    fun setRange(start: Long, end: Long) {
        startPosition = start
        // The handle spans end − start ms; 3000..13000 gives max 10000.
        handle.max = (end - start).toInt()
    }

    fun setProgress(position: Long) {
        // SeekBar clamps values outside 0..max, so positions outside the range pin the handle to
        // an end.
        if (!isDragging) handle.progress = (position - startPosition).toInt()
    }

    fun setHighlights(ranges: List<MediaTrimHighlightView.Range<Float, Float>>) {
        highlights.ranges = ranges
    }

    fun setFrameViewListener(listener: FrameViewListener?) {
        this.listener = listener
    }

    fun recycle() {
        listener = null
        // Removes thumbnail swaps still queued, so none reaches the adapter after the view is
        // recycled.
        main.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val THUMB_DP = 48
        const val THUMB_COUNT = 10
    }
}
