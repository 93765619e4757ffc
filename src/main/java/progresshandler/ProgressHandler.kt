package progresshandler

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import controlitem.ControlItem
import extendedplayer.ExtendedPlayer

/** A progress bar under a media page's video: it follows playback (unless the page holds it) and seeks on drag. */
class ProgressHandler(context: Context) : ControlItem {
    interface ProgressListener {
        fun onProgress(position: Long)

        /** The user moved the bar to [position] (ms). */
        fun onSeek(position: Long)

        /** True while the page wants the bar left alone. */
        fun interruptProgressUpdate(): Boolean
    }

    private var listener: ProgressListener? = null
    private var player: ExtendedPlayer? = null
    private val bar = SeekBar(context)
    private val frame = FrameLayout(context).apply {
        addView(bar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    init {
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                listener?.onSeek(progress.toLong())
                player?.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    fun setProgressListener(listener: ProgressListener?) {
        this.listener = listener
    }

    override fun getItemView(): View = frame

    override fun onAttach(player: ExtendedPlayer) {
        this.player = player
    }

    override fun onProgress(position: Long, duration: Long) {
        if (listener?.interruptProgressUpdate() == true) return
        bar.max = duration.toInt()
        bar.progress = position.toInt()
        listener?.onProgress(position)
    }
}
