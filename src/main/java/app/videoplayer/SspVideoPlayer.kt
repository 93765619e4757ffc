/*
 * Adapts an SSP editor player controller to the PlayerBase contract. Player events arrive as
 * integer status codes, and a private listener turns them into callbacks on the base listener. The
 * flags ready, seeking, playPending and autoPlay are shared between the public methods and that
 * listener. prepareAsync and seekTo only set flags, and the next 104 status reads and clears them.
 * On that status the listener also plays or pauses according to autoPlay. initPlayer must run
 * before the other calls have any effect. release frees the controller on a task and clears the
 * field at once.
 */
package app.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.dalveren.sz.sspeditor.SSPEditorPlayerController
import com.dalveren.sz.sspeditor.SSPEditorPlayerEventListener
import com.dalveren.sz.sspeditor.SSPEditorPreview
import com.dalveren.sz.sspeditor.SSPEditorTimeline
import threading.runTask
import videobase.PlayerBase
import videolog.isPlayable
import videolog.logDebug
import videolog.logInfo

class SspVideoPlayer(private val context: Context) : PlayerBase() {
    companion object {
        private const val TAG = "SSPVideoPlayer"
    }
    /**
     * Null before initPlayer and after release; every use goes through ?., so calls made then are
     * silently skipped.
     */
    private var player: SSPEditorPlayerController? = null

    /**
     * Set by prepareAsync and cleared on the next 104 status, so onPlayStart fires once per
     * prepareAsync.
     */
    private var playPending = false
    /**
     * True from a 101 status until the next 104 status; isPrepared reads it.
     */
    private var ready = false
    /**
     * Set by seekTo and cleared on 104; together with ready it decides whether 104 emits event
     * 2014.
     */
    private var seeking = false
    //是否自动播放
    @Volatile
    private var autoPlay: Boolean = true

    override fun setDataSource(path: String?) {
    }


    override fun setSurface(surface: Any?) {
        logInfo(TAG, "player setSurface:${surface}", true)
        // Surfaces of any other type are logged and ignored.
        if (surface is SSPEditorPreview) {
            player?.setEditorPreview(surface)
        }
    }

    override fun play() {
        logInfo(TAG, "player play when start call", true)
        player?.play()
        // The flag is set even with no player, so the next 104 status plays rather than pauses.
        autoPlay = true
    }

    fun isReadyToPause(): Boolean {
        val p = player ?: return false
        val currentStatus = p.currentStatus
        logDebug(TAG, "isReadyToPause  status:$currentStatus")
        // Without a player this returns false; otherwise it is true only for the six listed
        // controller statuses.
        return currentStatus == 1003 || currentStatus == 1004 || currentStatus == 1005 || currentStatus == 1007 ||
            currentStatus == 1008 || currentStatus == 1006
    }

    fun notifyOnPause() {
        logInfo(
            TAG,
            "notifyOnPause，innerPlayer is not null:${player != null}",
            true
        )
        player?.onPause()
    }

    fun notifyOnResume() {
        logInfo(
            TAG,
            "notifyOnResume，innerPlayer is not null:${player != null}",
            true
        )
        player?.onResume()
    }

    override fun initPlayer() {
        // Any earlier controller is freed before it is replaced, so calling initPlayer again
        // starts from a new controller.
        player?.free()
        player = SSPEditorPlayerController(context)
        logInfo(TAG, "initPlayer player:$player", true)
        attachListener()
        autoPlay = true
    }

    fun notifyWindowFocusChanged(hasFocus: Boolean) {
        // Runs only on gaining focus; a missing player or preview gives a render size of 0 by 0.
        if (hasFocus) {
            val width = player?.editorPreview?.measuredWidth
            val height = player?.editorPreview?.measuredHeight
            logInfo(TAG, "notifyWindowFocusChanged width:$width, height:$height", true)
            player?.setRenderWidthAndHeight(width ?: 0, height ?: 0)
        }
    }
    override fun pause() {
        logInfo(TAG, "player pause", true)
        val currentTimeMills = System.currentTimeMillis()
        player?.pause()
        // Cleared so that a later 104 status, for example after a seek, pauses instead of
        // resuming.
        autoPlay = false
    }

    override fun prepareAsync() {
        logInfo(TAG, "prepareAsync", true)
        // The controller is not touched here; the pending flag is acted on when the 104 status
        // arrives.
        playPending = true
    }

    override fun release() {
        val p = player
        logInfo(TAG, "player release", true)
        if (p == null) {
            return
        }
        // The task uses the local copy, so clearing the field right after does not affect what
        // gets freed.
        runTask {
            freePlayer(p)
        }

        p.setPlayEventListener(null)
        player = null
    }

    private fun freePlayer(p: SSPEditorPlayerController) {
        p.free()
    }

    private fun attachListener() {
        val p = player ?: return
        p.setPlayEventListener(PlayerListener(p, this))
    }

    private class PlayerListener(
        private val player: SSPEditorPlayerController,
        private val videoPlayer: SspVideoPlayer,
    ) :
        SSPEditorPlayerEventListener {

        override fun onPlayerStateChanged(status: Int) {
            // Status 107 is dropped before logging, so it never produces a 3911 event.
            if (status == 107) {
                // ignore it
                return
            }

            // Only logging skips 109; it matches no branch below, so statusChanged stays false and
            // nothing is emitted.
            if (status != 109) {
                logInfo(
                    TAG,
                    "onPlayerStateChange state:$status, player status:${player?.currentStatus}, autoPlay:${videoPlayer.autoPlay}, player:${player.toString()}",
                    true
                )
            }

            var isPlaying = false
            var statusChanged = false
            val listener = videoPlayer.listener
            when (status) {
                101 -> {
                    //准备
                    videoPlayer.ready = true
                    listener?.onPlayEvent(2007, null)
                    statusChanged = true
                }
                102 -> {
                    //只要是能播放状态就是播放中
                    statusChanged = true
                    // Status 102 always counts as a change, but it reports playing only when the
                    // controller status is 1005; otherwise the 3911 bundle carries false.
                    if (player.currentStatus == 1005) {
                        listener?.onPlayEvent(2004, null)
                        isPlaying = true
                    }
                }
                103 -> {
                    //开始缓冲
                    statusChanged = true
                    listener?.onPlayEvent(3902, null)
                }
                104 -> {
                    //播放
                    statusChanged = true
                    // Both flags are cleared right after, so 2014 is sent only for the first 104
                    // following a prepare or a seek.
                    if (videoPlayer.ready || videoPlayer.seeking) {
                        listener?.onPlayEvent(2014, null)
                    }
                    videoPlayer.ready = false
                    videoPlayer.seeking = false

                    if (videoPlayer.autoPlay) {
                        logInfo(TAG, "player play when ready", true)
                        player?.play()
                    } else {
                        logInfo(TAG, "player pause when ready", true)
                        player?.pause()
                    }

                    // Read before it is cleared, so onPlayStart fires only once per prepareAsync
                    // even if 104 repeats.
                    if (videoPlayer.playPending) {
                        listener?.onPlayStart()
                    }
                    videoPlayer.playPending = false
                }

                106 -> {
                    statusChanged = true
                    listener?.onPlayEnd()
                }

                108 -> {
                    statusChanged = true
                    listener?.onError()
                }
            }

            // Each handled status (101, 102, 103, 104, 106, 108) ends with a 3911 event;
            // KEY_ISPLAYING is true only from 102 with controller status 1005.
            if (statusChanged) {
                if (listener != null) {
                    val bundle = Bundle()
                    bundle.putBoolean("KEY_ISPLAYING", isPlaying)
                    listener.onPlayEvent(3911, bundle)
                }
            }
        }

        override fun onProgressUpdate(progress: Float) {
            // The progress value itself is not forwarded; listeners only get event 3913.
            videoPlayer.listener?.onPlayEvent(3913, null)
        }

        override fun onError(errCode: Int, msg: String?) {
            logInfo(TAG, "onError, errCode:$errCode, msg:$msg", true)
            // 当前播放失败
            videoPlayer.listener?.onError()
        }
    }

    override fun seekTo(msec: Long, isAccurate: Boolean) {
        // Converts milliseconds to seconds for the controller: 2500 ms becomes 2.5.
        val sec = msec.toFloat() / 1000
        logDebug(
            TAG,
            "seekTo:$sec，isAccurate:$isAccurate, innerPlayer is not null:${player != null}"
        )
        player?.seek(sec, isAccurate)
        seeking = true
    }

    fun updateTimeline(timeline: SSPEditorTimeline) {
        logDebug(TAG, "updateTimeline, player:$player, timeline:$timeline")
        player?.updateTimeline(timeline)
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        // Playback resumes at once only when the controller status is 1004; otherwise the flag
        // waits for the next 104 status.
        if (autoPlay && player?.currentStatus == 1004) {
            player?.play()
        }
    }

    override fun setLooping(isLooping: Boolean) {
        player?.setLoop(isLooping)
        logInfo(TAG, "setLooping:$isLooping,  innerPlayer:$player", true)
    }

    override fun setVolume(volume: Float) {

    }

    fun dumpCurrentFrame(): Bitmap? {
        return player?.dumpCurrentFrame()
    }

    // 当前时间，单位ms
    override fun getPositionMs(): Long {
        // The controller gives seconds as a Double; 1.2345 becomes 1234 ms after truncation, and
        // no player gives 0.
        val second = player?.currentPosition ?: 0.toDouble()
        return (second * 1000).toLong()
    }

    // 当前时间，单位us
    override fun getPositionUs(): Long {
        val second = player?.currentPosition ?: 0.toDouble()
        // 1.2345 seconds becomes 1234500 µs; no player gives 0.
        return (second * 1000.0 * 1000.0).toLong()
    }

    // 获取时长 单位ms
    override fun getDurationMs(): Long {
        val second = player?.duration ?: 0.toDouble()
        // No player yields a duration of 0.
        return (second * 1000).toLong()
    }

    fun setMute(mute: Boolean) {
        player?.setMute(mute)
    }

    override fun isPlayable(): Boolean {
        val p = player ?: return false
        return p.isPlayable()
    }

    override fun isPrepared(): Boolean {
        // Because ready is cleared on 104, this is true only between a 101 and the next 104 status
        // while a player exists.
        return player != null && ready
    }
}
