package app.model.image

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.common.Dimensions
import androidx.lifecycle.Lifecycle
import app.ui.BaseActivity
import camera.SurfaceViewDecorator
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.th.R
import java.io.File

/**
 * A self-registration camera screen: the subclass sets its layout in initView and hands the preview
 * container to setWidgets; this screen then previews the camera facing getFacing(), takes a photo, shows it
 * to confirm or retake, and uploads it through the view model. A finished upload returns RESULT_OK with
 * the image in EXTRA_URL; back returns RESULT_CANCELED.
 */
abstract class BaseCameraActivity : BaseActivity() {

    abstract val viewModel: BaseCameraViewModel

    /** What the screen's buttons call; the layouts bind it as their item data. */
    val dataBinding = ImageItemHandler()

    private var previewManager: CameraPreviewManager? = null
    private var permissionAsked = false

    abstract fun initView()

    /** Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
    abstract fun getFacing(): Int

    /** The smallest picture wanted; 0 x 0 takes the camera's smallest. */
    open fun getPreferSize(): Dimensions = Dimensions(0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // initView returns without setWidgets when its layout could not be set
        if (previewManager == null) return
        viewModel.err.observe(this) { msg ->
            if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
        viewModel.uploadResult.observe(this) { result ->
            setResult(RESULT_OK, Intent().putExtra(EXTRA_URL, result.url))
        }
        viewModel.onCameraDismiss.observe(this) { dismiss -> if (dismiss) finish() }
        viewModel.uiModeLiveData().observe(this) { mode ->
            if (mode == EnumCameraActivityUiMode.PREVIEW && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) startPreview()
        }
    }

    fun setWidgets(previewManager: CameraPreviewManager) {
        this.previewManager = previewManager
        previewManager.addSurfaceView(SurfaceViewDecorator(this, getFacing()))
    }

    override fun onResume() {
        super.onResume()
        if (previewManager == null) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startPreview()
        } else if (!permissionAsked) {
            permissionAsked = true
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onPause() {
        previewManager?.getSurfaceView()?.stopPreview()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startPreview()
        } else {
            Toast.makeText(this, R.string.camera_permission_content, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun startPreview() {
        if (viewModel.uiMode.value != EnumCameraActivityUiMode.PREVIEW) return
        val surface = previewManager?.getSurfaceView() ?: return
        if (!surface.startPreview()) viewModel.err.value = getString(R.string.camera_unavailable)
    }

    /** The buttons of a camera screen. */
    inner class ImageItemHandler {
        fun onBack() {
            setResult(RESULT_CANCELED)
            finish()
        }

        fun onTakePhoto() {
            val surface = previewManager?.getSurfaceView() ?: return
            surface.takePicture(getPreferSize()) { data ->
                if (data == null) {
                    viewModel.err.value = getString(R.string.camera_photo_failed)
                } else {
                    viewModel.savePhoto(data, File(cacheDir, PHOTO_DIR))
                }
            }
        }

        fun onRetake() = viewModel.retake()

        fun onConfirm() = viewModel.confirm()
    }

    companion object {
        /** The result's image id. */
        const val EXTRA_URL = "url"
        private const val PHOTO_DIR = "camera"
        private const val REQUEST_CAMERA = 0x1c
    }
}
