package usecase

import com.otaliastudios.cameraview.CameraView

/** What a CameraLayout does when asked to take: attached to its camera until released. */
abstract class UseCase {

    protected var camera: CameraView? = null

    fun attach(camera: CameraView) {
        this.camera = camera
    }

    abstract fun take()

    open fun cancel() {
    }

    open fun release() {
        cancel()
        camera = null
    }
}

/** Takes a full picture; the camera's listeners get it. */
class PictureUseCase : UseCase() {
    override fun take() {
        camera?.takePicture()
    }
}

/** Takes a picture of what the preview shows, quicker than a full one (selfies). */
class SnapshotUseCase : UseCase() {
    override fun take() {
        camera?.takePictureSnapshot()
    }
}

/** Starts a video into the cache on the first take and ends it on the next; cancel ends it too. */
class VideoUseCase : UseCase(), state.CameraState {
    override fun take() {
        val view = camera ?: return
        if (view.isTakingVideo) {
            view.stopVideo()
        } else {
            view.takeVideo(java.io.File(view.context.cacheDir, "video_${System.currentTimeMillis()}.mp4"))
        }
    }

    override fun cancel() {
        camera?.takeIf { it.isTakingVideo }?.stopVideo()
    }

    override fun isTaking(): Boolean = camera?.isTakingVideo == true
}
