package com.dalveren.foody.camera.picture

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import camera.CameraLauncher
import camera.R
import dispatchers.AppDispatchers
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.camera.model.CameraConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.camera.model.PhotoEntity
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import json.JsonConverter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MitUploader
import mediapicker.MediaResultHelper
import ratio.AspectRatioUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The camera page (see CameraLauncher): opens the camera its config names and shows the tips of its extras' "tipList",
 * keeps the photo taken as the config's PhotoFileProcessConfig says (watermarked when the PhotoSelectConfig asks),
 * uploads it when the PhotoUploadConfig asks, and answers with "K_PICTURE_RESULT";
 * where the config allows, the photos may be picked from the gallery instead. Leaving it any other way answers
 * nothing.
 */
@Route(path = CameraLauncher.ROUTE)
class DriverPhotoCaptureActivity : PhotoCaptureActivity() {

    private val config: PhotoCaptureConfig by lazy {
        JsonConverter.fromJson(intent.getStringExtra(CameraLauncher.KEY_CAPTURE_CONFIG), PhotoCaptureConfig::class.java)
            ?: PhotoCaptureConfig()
    }

    override fun preferInitialCamera(): Int = config.cameraConfig.initCamera

    override fun preferAspectRatio(): Int = when (config.cameraConfig.targetRatio) {
        CameraConfig.RATIO_1_1 -> AspectRatioUtils.RATIO_1_1
        CameraConfig.RATIO_3_4 -> AspectRatioUtils.RATIO_4_3
        else -> AspectRatioUtils.RATIO_16_9
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goToGallery?.isVisible = config.photoSelectConfig.canSelectPhoto
        val tips = config.extras?.getAsJsonArray("tipList")?.map { it.asString }.orEmpty()
        findViewById<TextView>(R.id.tips)?.apply {
            text = tips.joinToString("\n")
            isVisible = tips.isNotEmpty()
        }
        if (basePhotoCaptureViewModel.cameraPermissionGranted.value != true) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            basePhotoCaptureViewModel.cameraPermissionGranted.value = true
        } else {
            Toast.makeText(this, R.string.camera_permission_content, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onCameraInitFailed() {
        Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onGoToGallery() = PhotoSelectorActivity.launch(
        this, REQUEST_GALLERY, MediaSelectorConfig(maxCount = config.photoSelectConfig.maxSelectCount)
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK) return
        val picked = MediaResultHelper.parseMediaList(data, "media_list_gson").orEmpty()
        lifecycleScope.launch {
            val paths = withContext(AppDispatchers.io) { picked.mapNotNull { it.path ?: it.uri?.let(::copyToFile) } }
            if (paths.isNotEmpty()) answer(paths)
        }
    }

    override fun onCanceled() = finish()

    override fun onConfirmed(path: String) {
        lifecycleScope.launch { answer(listOf(path)) }
    }

    /** Turns the photo by the capture's and the config's rotation, watermarks it when the config asks, and keeps it
     *  as a JPEG of the config's quality, lowered until it fits the config's size; a copy goes to the gallery when
     *  the config asks. */
    override suspend fun onPhotoObtained(uri: Uri, deg: Int): String? {
        val path = uri.path ?: return null
        val taken = BitmapFactory.decodeFile(path) ?: return null
        val process = config.photoFileProcessConfig
        val turn = Matrix().apply { postRotate(((deg + process.saveRotation) % 360).toFloat()) }
        val turned = Bitmap.createBitmap(taken, 0, 0, taken.width, taken.height, turn, true)
        val photo = if (config.photoSelectConfig.addWatermark) watermarked(turned, File(path).lastModified()) else turned
        var quality = process.compressQuality.coerceIn(0, 100)
        var jpeg = photo.toJpeg(quality)
        while (jpeg.size > process.maxFileSize && quality > 0) {
            quality = (quality - QUALITY_STEP).coerceAtLeast(0)
            jpeg = photo.toJpeg(quality)
        }
        File(path).writeBytes(jpeg)
        if (process.saveToGallery) {
            val entry = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, File(path).name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry)
                ?.let { contentResolver.openOutputStream(it) }?.use { it.write(jpeg) }
        }
        return path
    }

    override fun onPhotoObtainedFailed() {
        Toast.makeText(this, R.string.camera_photo_failed, Toast.LENGTH_SHORT).show()
        basePhotoCaptureViewModel.retake(this)
    }

    /** Uploads the photos at [paths] when the config asks (1: their media store ids, 2: their S3 names), then
     *  answers with them; a failed upload keeps the page open to be tried again. */
    private suspend fun answer(paths: List<String>) {
        val upload = config.uploadConfig
        val photos = paths.map { path ->
            if (!upload.uploadEnabled) return@map PhotoEntity(path)
            val name = MitUploader.upload(path, upload.bizID ?: 0) ?: run {
                Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show()
                return
            }
            if (upload.uploadMode == UPLOAD_MMS) PhotoEntity(path, mmsId = name) else PhotoEntity(path, s3Name = name)
        }
        setResult(RESULT_OK, Intent().putExtra(CameraLauncher.KEY_PICTURE_RESULT, JsonConverter.toJson(PhotoCaptureResult(photos))))
        finish()
    }

    /** A copy in the app's files of the picture a picker handed over as [uri]. */
    private fun copyToFile(uri: Uri): String? = contentResolver.openInputStream(uri)?.use { input ->
        val file = File(File(cacheDir, PICKED_DIR).apply { mkdirs() }, "picked_${System.nanoTime()}.jpg")
        file.outputStream().use { input.copyTo(it) }
        file.path
    }

    /** A copy of [photo] with the time it was taken ([takenAt]) and, under it, the extras' "extraWatermarkText"
     *  written in its bottom-left corner. */
    private fun watermarked(photo: Bitmap, takenAt: Long): Bitmap {
        val marked = photo.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = marked.width * WATERMARK_TEXT_SIZE
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
        }
        val lines = listOfNotNull(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(takenAt)),
            config.extras?.get("extraWatermarkText")?.asString,
        )
        val canvas = Canvas(marked)
        lines.reversed().forEachIndexed { i, line ->
            canvas.drawText(line, paint.textSize / 2, marked.height - paint.textSize * (i + 0.5f), paint)
        }
        return marked
    }

    private fun Bitmap.toJpeg(quality: Int): ByteArray =
        ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()

    companion object {
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY = 2
        private const val QUALITY_STEP = 10
        /** The watermark's text size as a share of the photo's width. */
        private const val WATERMARK_TEXT_SIZE = 0.04f
        private const val UPLOAD_MMS = 1
        private const val PICKED_DIR = "photo_capture"
    }
}
