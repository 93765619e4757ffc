/*
 * Holds the selected course video in a LiveData and derives from it both a play state and a title
 * for the screen. loadVideo feeds that source, and the state becomes Loaded only when the video
 * has a non-empty link; otherwise it is Empty. createPlayer stands apart from this state: it
 * builds a prepared but paused player for a given video and reports the video's completion to
 * ChatSession.
 */
package courseVideo

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.react.module.ChatSession
import course.video.CourseVideo
import logging.Logger2 as Logger
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

class CourseVideoViewModel : ViewModel() {
    private val videoInfoLiveData = MutableLiveData<CourseVideo>()
    /**
     * Recomputed on every loadVideo call. A video whose videoLink is empty yields EmptyVideoState,
     * so no player is shown for it.
     */
    private val stateLiveData: LiveData<VideoState> =
        videoInfoLiveData.map { videoInfo ->
            if (videoInfo != null && videoInfo.videoLink.isNotEmpty()) {
                VideoState.LoadedVideoState(videoInfo)
            } else {
                VideoState.EmptyVideoState
            }
        }

    fun getState(): LiveData<VideoState> {
        return stateLiveData
    }

    /**
     * Each read of this property builds a new mapped LiveData. Two reads therefore return
     * different objects, and each of them tracks videoInfoLiveData.
     */
    val title: LiveData<String>
        get() = videoInfoLiveData.map { videoInfo -> videoInfo.videoName }

    // Either no playable video or the video to play
    sealed class VideoState {
        object EmptyVideoState : VideoState()
        class LoadedVideoState(val video: CourseVideo) : VideoState()
    }

    /**
     * A null argument is ignored, so the previously loaded video and its derived state stay as
     * they were. Setting value requires the main thread.
     */
    fun loadVideo(videoInfo: CourseVideo?) {
        if (videoInfo == null) return
        videoInfoLiveData.value = videoInfo
    }

    /**
     * The view model keeps no reference to the player, so the caller owns it and must release it.
     * prepare starts loading the media, while play-when-ready false keeps it paused until started.
     */
    fun createPlayer(videoInfo: CourseVideo, context: Context): SimpleExoPlayer {
        val player = SimpleExoPlayer.Builder(context).build()
        Logger.i(tag) { "create new player." }
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                // 4 is the ended playback state
                if (state == 4) {
                    Logger.i(tag) { "onPlaybackStateChanged. state=STATE_ENDED" }
                    // On completion only the video id is handed on. Player errors below are logged
                    // and never reach ChatSession.
                    ChatSession.onVideoCompleted(videoInfo.videoVid)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                Logger.e(tag) { "onPlayerError. msg=${error.message}" }
            }
        })
        player.setMediaItem(MediaItem.fromUri(Uri.parse(videoInfo.videoLink)))
        player.setPlayWhenReady(false)
        player.prepare()
        return player
    }

    companion object {
        private const val tag = "CourseVideoPlayerViewModel"
    }
}
