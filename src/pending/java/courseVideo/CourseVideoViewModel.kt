package courseVideo

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.react.module.ChatSession
import course.video.CourseVideo
import logging.Logger2 as Logger
import o9.l1_2
import o9.o_2
import o9.y0_2
import o9.y1_2

class CourseVideoViewModel : ViewModel() {
    private val videoInfoLiveData = MutableLiveData<CourseVideo>()
    /**
     * A null video or one with an empty link maps to EmptyVideoState, so only videos with a link
     * reach LoadedVideoState.
     */
    private val stateLiveData: LiveData<VideoState> =
        Transformations.map(videoInfoLiveData) { videoInfo ->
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
     * Each read of this getter builds a new mapped LiveData, so observe one instance rather than
     * reading it again.
     */
    val title: LiveData<String>
        get() = Transformations.map(videoInfoLiveData) { videoInfo -> videoInfo.videoName }

    // Either no playable video or the video to play
    sealed class VideoState {
        object EmptyVideoState : VideoState()
        class LoadedVideoState(val video: CourseVideo) : VideoState()
    }

    fun setVideoInfo(videoInfo: CourseVideo?) {
        // A null video is ignored and the previous one stays in place.
        if (videoInfo == null) return
        // setValue must be called on the main thread.
        videoInfoLiveData.value = videoInfo
    }

    fun createPlayer(videoInfo: CourseVideo, context: Context): y1_2 {
        val player = y1_2.b_2(context).x()
        Logger.i(tag) { "create new player." }
        // Reaching the ended state sends this video's videoVid to ChatSession; errors are only
        // logged.
        player.i(object : l1_2.e_2 {
            override fun O(state: Int) {
                super.O(state)
                // 4 is the ended playback state
                if (state == 4) {
                    Logger.i(tag) { "onPlaybackStateChanged. state=STATE_ENDED" }
                    ChatSession.onVideoCompleted(videoInfo.videoVid)
                }
            }

            override fun Z(error: o_2) {
                Logger.e(tag) { "onPlayerError. msg=${error.message}" }
            }
        })
        player.u(y0_2.b(Uri.parse(videoInfo.videoLink)))
        player.A(false)
        player.c()
        return player
    }

    companion object {
        private const val tag = "CourseVideoPlayerViewModel"
    }
}
