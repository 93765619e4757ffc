package control

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import controlitem.ControlItem
import extendedplayer.ExtendedPlayer

/**
 * The tap layer over a media page's video: a tap toggles play / pause (the page hears of it first and may handle
 * the tap itself); a play mark shows while the user has paused.
 */
class ControlView(context: Context) : FrameLayout(context), ControlItem {
    interface ControlEventListener {
        /** Before the toggle, with the position it happens at. */
        fun onPlayStateToggle(view: ControlView, position: Long)

        /** True when the page has handled the tap itself. */
        fun doClickBySelf(): Boolean
    }

    private val playMark = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
        visibility = View.GONE
    }
    private var listener: ControlEventListener? = null
    private var player: ExtendedPlayer? = null

    init {
        addView(playMark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { toggle() }
    }

    fun setControlEventListener(listener: ControlEventListener?) {
        this.listener = listener
    }

    private fun toggle() {
        val player = player ?: return
        if (listener?.doClickBySelf() == true) return
        listener?.onPlayStateToggle(this, player.currentPosition)
        if (player.isHandlePaused) player.play() else player.pause()
        playMark.visibility = if (player.isHandlePaused) View.VISIBLE else View.GONE
    }

    override fun getItemView(): View = this

    override fun onAttach(player: ExtendedPlayer) {
        this.player = player
    }

    override fun onPlayStateChanged(playState: Int) {
        playMark.visibility = if (player?.isHandlePaused == true) View.VISIBLE else View.GONE
    }
}
