package tracker

/** What the user did on a media edit page, reported when the page is left. */
class EditTracker {
    private var videoPlayed = false
    private var videoStopped = false
    private var sliderMoved = false

    fun setVideoPlayed(played: Boolean) {
        videoPlayed = played
    }

    fun isVideoPlayed(): Boolean = videoPlayed

    fun setVideoStopped(stopped: Boolean) {
        videoStopped = stopped
    }

    fun isVideoStopped(): Boolean = videoStopped

    fun setSliderMoved(moved: Boolean) {
        sliderMoved = moved
    }

    fun isSliderMoved(): Boolean = sliderMoved
}
