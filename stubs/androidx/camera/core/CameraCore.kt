/*
 * Stand-in for CameraX's core (androidx.camera:camera-core, not served here): the use cases, camera choice
 * and camera handle that PhotoCaptureActivity binds. A camera is a device; see ProcessCameraProvider.
 */
package androidx.camera.core

import com.google.common.util.concurrent.ListenableFuture

/** Something a camera is bound to do. */
abstract class UseCase

/** Which camera to open: the one whose lens faces [lensFacing]. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}

/** Controls of a bound camera. */
interface CameraControl {
    fun enableTorch(torch: Boolean): ListenableFuture<Void?>
}

/** A camera bound to a lifecycle. */
interface Camera {
    val cameraControl: CameraControl
}

/** Shows the camera's frames on a surface. */
class Preview private constructor() : UseCase() {

    /** Gives a preview the surface to draw on. */
    fun interface SurfaceProvider {
        fun onSurfaceRequested(preview: Preview)
    }

    private var provider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        this.provider = provider
    }

    /** The bound camera's frames start: the surface provider is asked for its surface. */
    internal fun start() {
        provider?.onSurfaceRequested(this)
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

/** Takes pictures in the given capture mode. */
class ImageCapture private constructor(val captureMode: Int) : UseCase() {

    class Builder {
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY

        fun setCaptureMode(captureMode: Int): Builder = apply { this.captureMode = captureMode }

        fun build(): ImageCapture = ImageCapture(captureMode)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
    }
}
