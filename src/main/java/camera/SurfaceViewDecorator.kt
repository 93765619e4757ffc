package camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.common.Dimensions
import logging.Logger2

/**
 * The preview of a camera screen: a SurfaceView that opens the device camera facing [facing]
 * (Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT), shows its preview once the surface exists, and takes a
 * JPEG picture. A device with no camera facing that way opens nothing.
 */
@Suppress("DEPRECATION")
class SurfaceViewDecorator(context: Context, private val facing: Int) : SurfaceView(context), SurfaceHolder.Callback {

    private var camera: Camera? = null
    private var surfaceReady = false
    private var previewing = false

    init {
        holder.addCallback(this)
    }

    fun isPreviewing(): Boolean = previewing

    /** Opens the camera and previews on this surface as soon as it exists; false when there is no camera. */
    fun startPreview(): Boolean {
        val opened = camera ?: openCamera() ?: return false
        camera = opened
        if (surfaceReady && !previewing) {
            try {
                opened.setPreviewDisplay(holder)
                opened.startPreview()
                previewing = true
            } catch (e: Exception) {
                Logger2.error(TAG, "startPreview() >>> failed", e)
                return false
            }
        }
        return true
    }

    /** Stops the preview and hands the camera back. */
    fun stopPreview() {
        camera?.run {
            stopPreview()
            release()
        }
        camera = null
        previewing = false
    }

    /**
     * Takes a picture no smaller than [preferSize] where the camera has such a size (else its largest) and
     * hands over the JPEG, or null when nothing is previewing. The preview stays frozen on the picture.
     */
    fun takePicture(preferSize: Dimensions, callback: (ByteArray?) -> Unit) {
        val current = camera
        if (current == null || !previewing) {
            callback(null)
            return
        }
        val parameters = current.parameters
        val sizes = parameters.supportedPictureSizes.orEmpty().sortedBy { it.width * it.height }
        val size = sizes.firstOrNull { it.width >= preferSize.width && it.height >= preferSize.height } ?: sizes.lastOrNull()
        if (size != null) {
            parameters.setPictureSize(size.width, size.height)
            current.parameters = parameters
        }
        previewing = false
        current.takePicture(null, null) { data, _ -> callback(data) }
    }

    private fun openCamera(): Camera? {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) {
                return try {
                    Camera.open(id)
                } catch (e: RuntimeException) {
                    Logger2.error(TAG, "openCamera() >>> camera $id failed", e)
                    null
                }
            }
        }
        Logger2.warn(TAG, "openCamera() >>> no camera facing $facing")
        return null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        if (camera != null) startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        camera?.stopPreview()
        previewing = false
    }

    companion object {
        private const val TAG = "SurfaceViewDecorator"
    }
}
