package videobase

import android.os.Bundle

/**
 * One playback engine behind the business players: it is initialised, given a surface and a source, prepared and
 * driven by the player controller, and reports to [listener] with event codes (2004 playing, 2007 prepared,
 * 2014 ready, 3902 buffering, 3911 playing changed with KEY_ISPLAYING, 3913 progress).
 */
abstract class PlayerBase {
    interface Listener {
        fun onPlayEvent(event: Int, bundle: Bundle?)

        fun onPlayStart()

        fun onPlayEnd()

        fun onError()
    }

    var listener: Listener? = null

    abstract fun initPlayer()

    abstract fun setDataSource(path: String?)

    abstract fun setSurface(surface: Any?)

    abstract fun prepareAsync()

    abstract fun play()

    abstract fun pause()

    abstract fun seekTo(msec: Long, isAccurate: Boolean)

    abstract fun setAutoPlay(autoPlay: Boolean)

    abstract fun setLooping(isLooping: Boolean)

    abstract fun setVolume(volume: Float)

    abstract fun release()

    abstract fun getPositionMs(): Long

    abstract fun getPositionUs(): Long

    abstract fun getDurationMs(): Long

    abstract fun isPlayable(): Boolean

    abstract fun isPrepared(): Boolean
}
