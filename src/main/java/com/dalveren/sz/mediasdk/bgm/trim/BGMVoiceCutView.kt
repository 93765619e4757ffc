package com.dalveren.sz.mediasdk.bgm.trim

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.mediasdk.data.MusicInfo
import java.util.Locale

/**
 * The music trim view: the user slides where the kept part of a track starts (the part is as long as the video,
 * within the track), previews it, and confirms or cancels. A track whose length isn't known yet can only be retried.
 */
class BGMVoiceCutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /** Plays the track for the preview; positions are ms of the track. */
    interface AudioPlayController {
        fun getDuration(): Long

        fun onAudioResumed()

        fun onAudioPaused()

        fun onAudioSought(progress: Long, fromUser: Boolean)

        fun onAudioFileReady(path: String?)
    }

    interface TrimListener {
        /** The trim was dropped; [params] is the part the track kept before. */
        fun onTrimCanceled(info: MusicInfo?, params: TrimAudioParams?)

        /** The trim was kept: [info] now plays its new part. */
        fun onTrimConfirmed(info: MusicInfo?)

        fun onTrimPanelRetry(info: MusicInfo?)
    }

    private var controller: AudioPlayController? = null
    private var trimListener: TrimListener? = null
    private var music: MusicInfo? = null
    private var musicDurationMs = 0L
    private var windowMs = 0L
    private var playing = false

    /** Where the kept part starts, in ms of the track. */
    var trimStartMs: Long = 0
        private set

    private val startText = TextView(context)
    private val startBar = SeekBar(context)
    private val playProgress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = PROGRESS_MAX }
    private val playButton = Button(context).apply { setText(R.string.bgm_cut_play) }
    private val retryButton = Button(context).apply { setText(R.string.bgm_cut_retry) }
    private val confirmButton = Button(context).apply { setText(R.string.confirm) }

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply { setText(R.string.bgm_cut_title) })
        addView(startText)
        addView(startBar)
        addView(playProgress)
        addView(LinearLayout(context).apply {
            addView(Button(context).apply {
                setText(R.string.cancel)
                setOnClickListener { trimListener?.onTrimCanceled(music, music?.trimAudioParams) }
            })
            addView(playButton)
            addView(retryButton)
            addView(confirmButton)
        })
        startBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                trimStartMs = progress.toLong()
                showStart()
                controller?.onAudioSought(trimStartMs, true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
        playButton.setOnClickListener { setPlaying(!playing) }
        retryButton.setOnClickListener { trimListener?.onTrimPanelRetry(music) }
        confirmButton.setOnClickListener {
            val info = music
            info?.trimAudioParams = TrimAudioParams(trimStartMs, trimStartMs + windowMs)
            setPlaying(false)
            trimListener?.onTrimConfirmed(info)
        }
    }

    fun setAudioPlayController(controller: AudioPlayController?) {
        this.controller = controller
    }

    fun setTrimAction(listener: TrimListener?) {
        trimListener = listener
    }

    /**
     * Shows [musicInfo] ([musicDurationMs] long) with its kept part starting at [startMs]. The part lasts
     * [videoDurationMs], at least [minTrimSeconds] s and at most [maxTrimMs], and never past the track's end.
     * With [autoPlay] the preview starts at once.
     */
    fun bind(
        musicInfo: MusicInfo,
        musicDurationMs: Long,
        startMs: Long,
        autoPlay: Boolean,
        videoDurationMs: Long,
        minTrimSeconds: Int,
        maxTrimMs: Long,
    ) {
        music = musicInfo
        // Without a known length, the player's length of the track is used.
        this.musicDurationMs = if (musicDurationMs > 0) musicDurationMs else controller?.getDuration() ?: 0
        val wanted = videoDurationMs.coerceAtLeast(minTrimSeconds * 1000L).let { if (maxTrimMs > 0) it.coerceAtMost(maxTrimMs) else it }
        windowMs = wanted.coerceAtMost(this.musicDurationMs).coerceAtLeast(0)
        val lastStart = (this.musicDurationMs - windowMs).coerceAtLeast(0)
        trimStartMs = startMs.coerceIn(0, lastStart)
        startBar.max = lastStart.toInt()
        startBar.progress = trimStartMs.toInt()
        val ready = this.musicDurationMs > 0
        startBar.isEnabled = ready
        playButton.isEnabled = ready
        confirmButton.isEnabled = ready
        retryButton.visibility = if (ready) View.GONE else View.VISIBLE
        playProgress.progress = 0
        showStart()
        setPlaying(false)
        if (ready) controller?.onAudioFileReady(musicInfo.musicPath)
        setPlaying(ready && autoPlay)
    }

    /** Moves the preview's progress to [fraction] (0-1) of the kept part. */
    fun setProgress(fraction: Float) {
        if (fraction.isNaN()) return
        playProgress.progress = (fraction.coerceIn(0f, 1f) * PROGRESS_MAX).toInt()
    }

    /** The preview reached the end of the kept part: it starts over. */
    fun onPlaybackEnded() {
        playProgress.progress = 0
        controller?.onAudioSought(trimStartMs, false)
    }

    /** Stops the preview. */
    fun hide() {
        setPlaying(false)
    }

    private fun setPlaying(play: Boolean) {
        if (play == playing) return
        playing = play
        playButton.setText(if (play) R.string.bgm_cut_pause else R.string.bgm_cut_play)
        if (play) {
            controller?.onAudioSought(trimStartMs, false)
            controller?.onAudioResumed()
        } else {
            controller?.onAudioPaused()
        }
    }

    private fun showStart() {
        startText.text = if (musicDurationMs > 0) {
            context.getString(R.string.music_panel_trim_start, formatTime(trimStartMs))
        } else {
            context.getString(R.string.bgm_cut_not_ready)
        }
    }

    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    private companion object {
        const val PROGRESS_MAX = 1000
    }
}
