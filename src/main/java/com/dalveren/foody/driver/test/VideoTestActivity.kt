/*
 * A manual test screen for the driver app's camera and video features: it launches video capture,
 * photo capture, playback and upload, and shows each result in a single text view. Every button is
 * wired in onCreate. The two capture screens are started for a result, and onActivityResult tells
 * them apart by request code. A parsed video result is stored in videoInfo and previewVideo, which
 * the play-from-file, save and upload buttons then read, so those buttons do nothing until a
 * capture has returned. An upload persists its raw result in a preference and keeps its videourl
 * for URL playback, and the academy player is built from that persisted result.
 */
package com.dalveren.foody.driver.test

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.getLong
import prefetch.json.getString
import com.dalveren.apm.base.gson.optString
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.driver.camera.model.CameraConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoFileProcessConfig
import com.dalveren.foody.driver.camera.model.PhotoSelectConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import video.VideoDurationConfig
import video.VideoInfo
import app.ui.BaseActivity
import app.ui.binding.ActivityVideoTestBinding
import app.datetime.parseIntOrNull
import app.datetime.parseLongOrNull
import com.google.gson.reflect.TypeToken
import java.io.File
import logging.Logger2 as Logger
import course.video.CourseVideo
import com.dalveren.foody.driver.test.SZUploadHelper as VideoUploadHelper
import com.dalveren.apm.base.gson.toJson
import prefetch.json.toJsonString
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dispatchers.AppDispatchers
import photo.PhotoCaptureHelper
import preferences.StringPreference
import service.ServiceLocator
import database.DatabaseProvider

class VideoTestActivity : BaseActivity() {

    /**
     * Set from a parsed video capture result and read by the play-from-file and save buttons; it
     * stays null until a capture returns.
     */
    var previewVideo: VideoInfo? = null
    /**
     * Holds the same object as previewVideo, and only the upload button reads it.
     */
    var videoInfo: VideoInfo? = null
    private lateinit var mVideoTestBinding: ActivityVideoTestBinding
    /**
     * Set only from the videourl field of an upload result and not persisted, so the play-with-url
     * button is a no-op until an upload succeeds in this activity instance.
     */
    private var videoPreviewUri: String? = null

    /**
     * Stored as a string preference, so it survives restarts; the academy player button can
     * therefore use an upload made in an earlier session.
     */
    private var mLastUploadResult by StringPreference("test", "last_upload_result", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVideoTestBinding = ActivityVideoTestBinding.inflate(layoutInflater)
        setContentView(mVideoTestBinding.root)

        mVideoTestBinding.captureVideo.setOnClickListener {
            openVideoCapture(it)
        }
        mVideoTestBinding.playVideo.setOnClickListener {
            openVideoPreviewFromFile(it)
        }
        mVideoTestBinding.deleteVideo.setOnClickListener {
            saveVideoAndShowCover(it)
        }
        // Shows the stored result from a previous run before any new action.
        mVideoTestBinding.videoResultText.text = "upload result: $mLastUploadResult"
        mVideoTestBinding.testUpload.setOnClickListener {
            uploadVideo(it)
        }
        mVideoTestBinding.openAcademyVideo.setOnClickListener {
            openAcademyVideoPlayer(it)
        }
        mVideoTestBinding.playWithUrl.setOnClickListener {
            openPreviewPlayer(it)
        }

        mVideoTestBinding.btnOpenCamera.setOnClickListener {
            openPhotoCapture(it)
        }
    }

    private fun openVideoCapture(view: View) {
        // The duration config travels as JSON in the extras, and the answer comes back in
        // onActivityResult under REQUEST_CODE_VIDEO_CAPTURE; if the router service is not
        // available, the safe calls make the click do nothing.
        ServiceLocator.get(IRouterService::class.java)
            ?.build("/driver/video_capture")
            ?.putString("K_VIDEO_CAPTURE_CONFIG", getParameters().toJson())
            ?.startForResult(this, REQUEST_CODE_VIDEO_CAPTURE)
    }

    private fun openPhotoCapture(view: View) {
        PhotoCaptureHelper.startCapture(
            getScene(),
            this,
            REQUEST_CODE_PICTURE_CAPTURE,
            buildPhotoCaptureConfig()
        )
    }

    /**
     * Maps each scene radio button to its own code from 1 to 11; any other id, including none
     * checked, yields 0.
     */
    private fun getScene(): Int {
        return when (mVideoTestBinding.rgPhotoCaptureScene.checkedRadioButtonId) {
            R.id.rbHorizontalIdCardFront -> 1
            R.id.rbHorizontalTaxiPaymentCard -> 2
            R.id.rbVerticalIdCard -> 3
            R.id.rbDocument -> 4
            R.id.rbSelfieWithIdCard -> 5
            R.id.rbProfilePicture -> 6
            R.id.rbProfileForTHPicture -> 7
            R.id.rbHorizontalIdCardBack -> 8
            R.id.rbHorizontalIdCardFrontVN -> 9
            R.id.rbVehicleCertificationBack -> 10
            R.id.rbVCCamera -> 11

            else -> 0
        }
    }

    /**
     * Text fields that are blank or not numeric fall back to defaults: rotation 0, quality 100,
     * and max file size 2 * 1024 * 1024 = 2097152.
     */
    private fun buildPhotoCaptureConfig(): PhotoCaptureConfig {
        //CameraConfig
        val facing = if (mVideoTestBinding.rgInitCamera.checkedRadioButtonId == R.id.rbFrontCamera) 1 else 2
        // The 1:1 button gives 3 and the 3:4 button gives 1; any other selection, or none, gives
        // 2.
        val outputRatio =
            when (mVideoTestBinding.rgTargetRatio.checkedRadioButtonId) {
                R.id.rbRatio1_1 -> 3
                R.id.rbRatio3_4 -> 1
                else -> 2
            }
        val cameraConfig = CameraConfig(facing, outputRatio)

        //PhotoFileProcessConfig
        val saveRotation: Int = mVideoTestBinding.etSaveRotation.text.toString().parseIntOrNull() ?: 0
        val quality: Int = mVideoTestBinding.etQuality.text.toString().parseIntOrNull() ?: 100
        val maxFileSize = mVideoTestBinding.etMaxFileSize.text.toString().parseLongOrNull() ?: (2 * 1024 * 1024L)
        val saveToGallery = mVideoTestBinding.cbSaveToGallery.isChecked
        val photoFileProcessConfig = PhotoFileProcessConfig(
            saveRotation,
            quality,
            maxFileSize,
            saveToGallery
        )

        // PhotoUploadConfig
        val bizId = mVideoTestBinding.etBizId.text.toString().parseIntOrNull()
        val uploadMode: Int =
            when (mVideoTestBinding.rgUploadMode.checkedRadioButtonId) {
                R.id.rbMms -> 1
                R.id.rbS3 -> 2
                else -> 1
            }
        val uploadScene: String? =
            when (mVideoTestBinding.rgUploadScene.checkedRadioButtonId) {
                R.id.rbDriverInfo -> "driver-info"
                else -> "driver-selfie"
            }
        // When upload is unchecked, the mode, scene and bizId chosen above are discarded and the
        // default PhotoUploadConfig is used.
        val photoUploadConfig = if (mVideoTestBinding.cbNeedUpload.isChecked) {
            PhotoUploadConfig(
                needUpload = true,
                mode = uploadMode,
                bizId = bizId,
                uploadScene = uploadScene
            )
        } else {
            PhotoUploadConfig()
        }

        // PhotoSelectConfig
        val photoSelectConfig = if (mVideoTestBinding.cbCanSelectPhoto.isChecked) {
            PhotoSelectConfig(
                canSelectFromGallery = true,
                maxCount = mVideoTestBinding.etMaxCount.text.toString().parseIntOrNull() ?: 1,
                addWaterMark = mVideoTestBinding.cbAddWaterMark.isChecked
            )
        } else {
            PhotoSelectConfig()
        }
        // Each key is added only when its field has non-blank text, so with both fields blank an
        // empty object is passed; the tip text becomes a one-element array.
        val extra = JsonObject().also {
            if (mVideoTestBinding.waterMarkExtra.text.isNotBlank()) {
                it.addProperty("extraWatermarkText", mVideoTestBinding.waterMarkExtra.text.toString())
            }
            if (mVideoTestBinding.tipsExtra.text.isNotBlank()) {
                it.add("tipList", JsonArray().also {
                    it.add(mVideoTestBinding.tipsExtra.text.toString())
                })
            }
        }
        return PhotoCaptureConfig(
            cameraConfig,
            photoFileProcessConfig,
            photoSelectConfig,
            photoUploadConfig,
            extra
        )
    }

    private fun getParameters(): VideoDurationConfig {
        // The fields are read as seconds and converted to milliseconds, so "5" becomes 5000. The
        // defaults are applied after conversion and are already in milliseconds: 1000 for the
        // minimum and 10000 for the maximum.
        val minDuration: Long = mVideoTestBinding.minDuration.text?.toString()?.parseLongOrNull()?.let {
            it * 1000
        } ?: 1000
        val maxDuration: Long = mVideoTestBinding.maxDuration.text?.toString()?.parseLongOrNull()?.let {
            it * 1000
        } ?: 10000
        val durations = arrayOf<Long?>(minDuration, maxDuration)
        return when {
            durations.all { it != null } -> {
                durations.filterNotNull()
                VideoDurationConfig(
                    minDuration = minDuration,
                    maxDuration = maxDuration
                )
            }

            else -> {
                VideoDurationConfig()
            }
        }
    }

    /**
     * Handles only the two request codes in the companion object; any other code just goes to
     * super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_VIDEO_CAPTURE) {
            // On cancel, the earlier videoInfo and previewVideo are kept, so the other buttons
            // still act on the last successful capture.
            if (resultCode == RESULT_CANCELED) {
                mVideoTestBinding.videoResultText.text = "Canceled!"
                return
            }

            // If the extra is missing or deserialization yields null, nothing is updated;
            // otherwise both fields receive the same parsed VideoInfo.
            data?.getStringExtra("K_VIDEO_RESULT")?.let { videoResult ->
                GsonProvider.def().safelyFromJson<VideoInfo>(
                    videoResult,
                    object : TypeToken<VideoInfo>() {}.type
                )?.let { videoInfo ->
                    this.videoInfo = videoInfo
                    val resultString: String? = videoInfo.toPrintJson()
                    previewVideo = videoInfo
                    mVideoTestBinding.videoResultText.text = resultString
                    // The cover is loaded only when a cover path is present; otherwise the
                    // previous image stays.
                    videoInfo.coverPath()?.let {
                        mVideoTestBinding.cover.loadImage(it)
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_PICTURE_CAPTURE) {
            when (resultCode) {
                RESULT_CANCELED -> {
                    ToastUtil.makeText(this, "Canceled", Toast.LENGTH_SHORT).show()
                    return
                }
                else -> {
                    // The picture result is logged and shown as a raw string without parsing; a
                    // missing extra leaves the text unchanged.
                    data?.getStringExtra("K_PICTURE_RESULT")?.let { pictureResult ->
                        Logger.debug("VideoTestActivity") { "picture result: $pictureResult" }
                        mVideoTestBinding.videoResultText.text = pictureResult
                    }
                }
            }
        }
    }

    private fun openVideoPreviewFromFile(view: View) {
        previewVideo?.videoPath()?.let {
            val uri = Uri.fromFile(File(it))
            uri?.toString()?.let { path ->
                ServiceLocator.get(IRouterService::class.java)
                    ?.build("/driver/vide_player")
                    ?.putString("K_VIDEO_PREVIEW_URI", path)
                    ?.putBoolean("K_SHOW_CONFIRM_BUTTON", false)
                    ?.show(this)
            }
        }
    }

    /**
     * Plays the remote URL from the last upload rather than a local file.
     */
    private fun openPreviewPlayer(view: View) {
        videoPreviewUri?.let {
            ServiceLocator.get(IRouterService::class.java)
                ?.build("/driver/vide_player")
                ?.putString("K_VIDEO_PREVIEW_URI", it)
                ?.putBoolean("K_SHOW_CONFIRM_BUTTON", false)
                ?.show(this)
        }
    }

    /**
     * Runs the database write on the IO dispatcher, then switches to main before touching the
     * view. lifecycleScope cancels the work if the activity is destroyed, and the safe calls skip
     * the save when the database or dao is null.
     */
    private fun saveVideoAndShowCover(view: View) {
        previewVideo?.videoPath()?.let {
            lifecycleScope.launch(AppDispatchers.io()) {
                DatabaseProvider.get()?.videoInfoDao()?.saveVideoPath(it)
                withContext(AppDispatchers.main()) {
                    mVideoTestBinding.cover.loadImageRes(R.drawable.placeholder_icon)
                }
            }
        }
    }

    /**
     * The payload is a JSON string with a fixed biz of 183 and the captured video and cover paths;
     * the callbacks show progress and the final result in the same text view.
     */
    private fun uploadVideo(view: View) {
        videoInfo?.let {
            VideoUploadHelper.uploadVideo(JsonObject().also { jObj ->
                jObj.addProperty("biz", 183)
                jObj.addProperty("videoPath", it.videoPath())
                jObj.addProperty("coverPath", it.coverPath())
            }.toJsonString(), object : VideoUploadHelper.UploadCallback {
                override fun onProgress(progress: Int) {
                    mVideoTestBinding.videoResultText.text = "uploading, progress: " + progress + "%"
                }

                override fun resolve(result: String?) {
                    // A null result is stored as an empty string, so the preference never holds
                    // null.
                    mLastUploadResult = result ?: ""
                    mVideoTestBinding.videoResultText.text = "upload result: $result"
                    // videoPreviewUri changes only when the result parses as a JSON object with a
                    // videourl field, so a failed upload keeps the previous URL.
                    result?.toJsonObj()?.optString("videourl")?.let {
                        videoPreviewUri = it
                    }
                }
            })
        }
    }

    private fun openAcademyVideoPlayer(view: View) {
        // Reads vid, videourl, cover and duration (default 0) from the persisted upload result;
        // vid is used both as the id and in the "Vid <vid>" title.
        val jobj = mLastUploadResult.toJsonObj()
        val courseInfoStr = CourseVideo(
            title = "Vid ${jobj.getString("vid")}",
            vid = jobj.getString("vid"),
            videourl = jobj.getString("videourl"),
            cover = jobj.getString("cover"),
            duration = jobj.getLong("duration", 0L),
            isAsset = true
        ).toJson()
        // The serialized CourseVideo is passed under K_VID_INFO.
        ServiceLocator.get(IRouterService::class.java)
            ?.build("/driver/academy_video_player")
            ?.putString("K_VID_INFO", courseInfoStr)
            ?.build()
    }

    /**
     * Both codes are matched in onActivityResult, so they must stay distinct to keep the video and
     * picture results apart.
     */
    companion object {
        const val REQUEST_CODE_VIDEO_CAPTURE: Int = 4954
        const val REQUEST_CODE_PICTURE_CAPTURE: Int = 4955
    }
}
