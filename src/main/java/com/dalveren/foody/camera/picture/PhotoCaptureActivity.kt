/*
 * Base screen for taking one photo with CameraX. Subclasses supply the layouts and the result
 * callbacks. onCreate reads the subclass preferences, inflates the controller and preview layouts,
 * then registers observers. Once camera permission is granted, the view model is asked to start
 * the camera. When it answers with ReadyToBindPreview, the preview and ImageCapture use cases are
 * bound to this activity's lifecycle, and the outcome is reported back through onCameraBound. A
 * PhotoObtained event passes the image to the subclass off the main thread and keeps the returned
 * path in currentPicture. The delete, gallery and confirm buttons then act on that path.
 */
package com.dalveren.foody.camera.picture

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.annotation.WorkerThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.await
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ui.BaseActivity
import camera.R
import com.bumptech.glide.Glide
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import config.CameraConfig
import databinding.AutoDeliveryConfigStore
import dispatchers.AppDispatchers
import files.FileUtils
import logging.Logger2
import ratio.AspectRatioUtils
import viewmodel.CameraEvent
import viewmodel.PhotoCaptureViewModel
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class PhotoCaptureActivity : BaseActivity() {

    /**
     * Activity-scoped view model that is shared by the click handlers, the observers and the
     * binding code; the layout binding also receives it in onCreate.
     */
    val basePhotoCaptureViewModel: PhotoCaptureViewModel by viewModels()

    lateinit var mBinding: AutoDeliveryConfigStore
    var goToGallery: View? = null
    var switchFlash: View? = null
    private var mPreview: AppCompatImageView? = null
    /**
     * File path returned by onPhotoObtained; it stays null or blank until a capture succeeds.
     */
    private var currentPicture: String? = null

    /**
     * Placeholder values; onCreate replaces both with preferAspectRatio() and
     * preferInitialCamera() before any observer is registered.
     */
    private var mRatio: Int = 2
    private var mInitialCamera: Int = 2
    /**
     * Tracks whether the preview stream is STREAMING; the stream-state observer rewrites it on
     * every change.
     */
    private var hasBound = false

    /**
     * Read once in onCreate, so overriding these later has no effect on a running screen.
     */
    open fun preferAspectRatio(): Int = 2
    open fun preferInitialCamera(): Int = 2

    /**
     * 拍照控制布局，供用户自定义buttons区域
     */
    @LayoutRes
    open fun controllerView(): Int = R.layout.photo_capture_controller
    /**
     * 展示拍照结果布局，供用户自定义buttons区域
     */
    @LayoutRes
    open fun previewView(): Int = R.layout.photo_capture_preview

    abstract fun onCameraInitFailed()
    abstract fun onGoToGallery()
    abstract fun onCanceled()

    abstract fun onConfirmed(path: String)

    /**
     * Runs on the background dispatcher, so it may do blocking work. Returning null or a blank
     * string counts as a failed capture.
     */
    @WorkerThread
    abstract suspend fun onPhotoObtained(uri: Uri, deg: Int): String?

    abstract fun onPhotoObtainedFailed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = AutoDeliveryConfigStore.inflate(layoutInflater)
        mBinding.setViewModel(basePhotoCaptureViewModel)
        mBinding.lifecycleOwner = this
        // These are assigned before initObserver, so camera initialisation and binding use the
        // subclass values rather than the defaults.
        mRatio = preferAspectRatio()
        mInitialCamera = preferInitialCamera()
        setContentView(mBinding.root)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)
        // Both layouts are attached to their containers; initView then looks up fixed ids inside
        // them, and any id a custom layout omits simply gets no listener.
        layoutInflater.inflate(controllerView(), mBinding.controllerContainer, true)
        layoutInflater.inflate(previewView(), mBinding.previewContainer, true)
        // Each title bar is pushed below the status bar when present; a layout without it is
        // skipped by the safe call.
        mBinding.root.findViewById<View>(R.id.title_bar)?.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        mBinding.root.findViewById<View>(R.id.preview_title_bar)?.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        initObserver()
        initView()
    }

    private fun initView() {
        val cancel = mBinding.controllerContainer.findViewById<View>(R.id.cancel)
        val ok = mBinding.controllerContainer.findViewById<View>(R.id.ok)
        switchFlash = mBinding.controllerContainer.findViewById<View>(R.id.switch_flash)
        val capture = mBinding.controllerContainer.findViewById<View>(R.id.capture)
        mPreview = mBinding.previewContainer.findViewById<AppCompatImageView>(R.id.preview_image)
        val delete = mBinding.previewContainer.findViewById<View>(R.id.delete)
        val confirm = mBinding.previewContainer.findViewById<View>(R.id.confirm)
        val gallery = mBinding.previewContainer.findViewById<View>(R.id.gallery)
        goToGallery = mBinding.controllerContainer.findViewById<View>(R.id.go_to_gallery)

        cancel?.setOnClickListener {
            onCanceled()
        }

        ok?.setOnClickListener {
            basePhotoCaptureViewModel.onOkClick()
        }

        switchFlash?.setOnClickListener {
            basePhotoCaptureViewModel.toggleFlash()
        }

        capture?.setOnClickListener {
            // The whole binding goes to the view model, which triggers the capture and later emits
            // PhotoObtained.
            basePhotoCaptureViewModel.takePicture(mBinding)
        }

        // The ok button's activated state follows okActivated for as long as the activity
        // lifecycle is active.
        basePhotoCaptureViewModel.okActivated.observe(this, Observer { ok?.isActivated = it })

        goToGallery?.setOnClickListener {
            onGoToGallery()
        }

        mBinding.previewView.previewStreamState.observe(this, Observer {
            // Capture stays unclickable until the preview stream is STREAMING.
            hasBound = it == PreviewView.StreamState.STREAMING
            capture?.isClickable = hasBound
        })

        delete?.setOnClickListener {
            // Discards the current photo: it deletes the file, clears the Glide image, then lets
            // the view model return to capture mode.
            currentPicture?.let { it1 -> FileUtils.deleteFile(File(it1)) }
            mPreview?.let {
                Glide.with(it).clear(it)
            }
            basePhotoCaptureViewModel.retake(this)
        }

        gallery?.setOnClickListener {
            // 放弃，直接删除缓存文件
            currentPicture?.let { it1 -> FileUtils.deleteFile(File(it1)) }
            onCanceled()
        }

        confirm?.setOnClickListener {
            // With no stored picture, confirm behaves exactly like cancel.
            currentPicture?.let { it1 -> onConfirmed(it1) } ?: run {
                onCanceled()
            }
        }
    }

    private fun initObserver() {
        basePhotoCaptureViewModel.cameraPermissionGranted.observe(this, Observer {
            Logger2.info(
                "VideoCaptureActivity"
            ) { "initCameraX，是否获取到摄像头权限：$it" }
            if (it) {
                basePhotoCaptureViewModel.initCamera(this, mInitialCamera)
            }
        })

        basePhotoCaptureViewModel.cameraEvent.observe(this, Observer { it ->
            when (it) {
                is CameraEvent.CameraInitFailed -> {
                    mBinding.container.visibility = View.GONE
                    onCameraInitFailed()
                }

                is CameraEvent.PhotoObtained -> {
                    // onPhotoObtained is declared for a worker thread, so it is launched on the
                    // background dispatcher. Only the checks and the Glide load switch back to
                    // main.
                    lifecycleScope.launch(AppDispatchers.background()) {
                        currentPicture = onPhotoObtained(it.uri, it.degrees)
                        withContext(AppDispatchers.main()) {
                            // A null or blank result reports failure and skips the preview, so
                            // confirm later falls through to onCanceled.
                            if (currentPicture.isNullOrBlank()) {
                                Logger2.error(
                                    TAG
                                ) { "PhotoCaptureActivity: 拍照失败，返回空结果" }
                                onPhotoObtainedFailed()
                                return@withContext
                            }
                            Logger2.info(
                                TAG
                            ) { "PhotoCaptureActivity: 拍照成功，展示预览图" }
                            // 展示预览界面
                            mPreview?.let { view ->
                                Glide.with(view).load(File(currentPicture!!)).into(view)
                            }
                        }
                    }
                }

                is CameraEvent.ReadyToBindPreview -> {
                    // Binding updates view layout params and calls bindToLifecycle, so it is
                    // launched on the main dispatcher.
                    lifecycleScope.launch(AppDispatchers.main()) {
                        Logger2.info(TAG) { "ReadyToBindPreview() >>> ${it.config.name}" }

                        // Bound on every API level: the preview starts streaming only once bound.
                        bindCaptureUseCase(it.config)
                    }
                }

                else -> Unit
            }
        })
    }

    private suspend fun bindCaptureUseCase(config: CameraConfig) {
        // Suspends until the process-wide camera provider is ready.
        val cameraProvider = ProcessCameraProvider.getInstance(this).await()
        val cameraSelector = config.cameraSelector
        mBinding.previewView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // The preview's aspect is set from mRatio through AspectRatioUtils before the stream
            // starts, so the shown frame matches the preferred ratio.
            dimensionRatio = AspectRatioUtils.toDimensionRatio(mRatio)
        }
        // use TextureView by default
        mBinding.previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        // Minimise-latency mode favours shutter speed over image quality.
        val imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        try {
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(mBinding.previewView.surfaceProvider)
            // Earlier use cases are cleared so that a second ReadyToBindPreview replaces the
            // binding instead of adding to it.
            cameraProvider.unbindAll()
            val camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview)
            // Success hands the bound camera to the view model; any Throwable instead reports
            // false with a null camera.
            basePhotoCaptureViewModel.onCameraBound(true, camera)
        } catch (exc: Throwable) {
            Logger2.error(
                "VideoCaptureActivity"
            ) { "Use case binding failed: $exc" }
            basePhotoCaptureViewModel.onCameraBound(false, null)
        }
    }

    companion object {
        /**
         * Log tag used by the PhotoObtained and ReadyToBindPreview logging; other log calls pass a
         * literal tag.
         */
        const val TAG = "PhotoCaptureActivity"
    }
}
