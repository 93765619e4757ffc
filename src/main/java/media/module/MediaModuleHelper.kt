/*
 * Bridges a React Native caller to a camera screen and a media picker. Each public entry starts an
 * activity under a request code and parks its promise in a field. onActivityResult later reads the
 * returned intent, builds a JSON string or a MediaSelectionResult, and settles the parked promise.
 * The three camera request codes share pendingPromise, so a second camera call replaces the first
 * promise before it is settled. When no promise is parked, camera results go to the optional
 * callback instead.
 */
package media.module

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Size
import app.foreground.AppContextHolder
import app.login.AppScope
import camera.CameraLauncher
import com.facebook.react.bridge.Promise
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.camera.model.CameraConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.camera.model.PhotoEntity
import com.dalveren.foody.driver.camera.model.PhotoFileProcessConfig
import com.dalveren.foody.driver.camera.model.PhotoSelectConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import com.google.gson.annotations.SerializedName
import dispatchers.AppDispatchers
import files.FileUtils
import com.google.gson.reflect.TypeToken
import intentutil.IntentListHelper
import java.io.File
import json.JsonConverter
import json.JsonUtils
import kotlinx.coroutines.launch
import logging.Logger2
import media.MediaItem
import photo.CaptureRequest
import photo.PhotoRequestOptions
import photo.PhotoResult
import ratio.RatioCalculator
import selection.MediaSelectRequest
import selection.MediaSelectionMapper
import selection.MediaSelectionResult

/**
 * Every launch is skipped when activity is null. selectMedia and takePhoto then settle their
 * promise with status 0, while registerTakePhoto still stores its promise.
 */
class MediaModuleHelper(private val activity: Activity?) : ReactBaseModuleHelper() {
    /**
     * Set by selectMedia and resolved only in the REQ_PICK_MEDIA branch of onActivityResult.
     */
    private var pendingResolver: PromiseResolver<MediaSelectionResult>? = null
    /**
     * Written by registerTakePhoto and takePhoto. Read and cleared by the REQ_TAKE_PHOTO,
     * REQ_SELECT_IMAGE and REQ_RCA_SELECT_IMAGE branches.
     */
    private var pendingPromise: Promise? = null
    /**
     * Holds the last request passed to takePhoto and starts as a default CaptureRequest.
     */
    private var captureRequest: CaptureRequest = CaptureRequest()
    /**
     * Its options give MediaSelectionMapper the media type, max count and max video duration.
     * selectMedia must set it before the picker result arrives.
     */
    private var pickerRequest: MediaSelectRequest = MediaSelectRequest()

    companion object {
        private const val TAG = "MediaModuleHelper"

        // takePhoto always uses REQ_TAKE_PHOTO and selectMedia always uses REQ_PICK_MEDIA.
        // registerTakePhoto passes on whatever code the caller gives, and only these four codes
        // are handled in onActivityResult.
        private const val REQ_TAKE_PHOTO = 10001
        private const val REQ_SELECT_IMAGE = 10003
        private const val REQ_RCA_SELECT_IMAGE = 10004
        private const val REQ_PICK_MEDIA = 10006
    }

    /**
     * One captured image with its dimensions, file size and upload id.
     */
    data class ImageData(
        @SerializedName("uri") val uri: String = "",
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0,
        @SerializedName("size") val size: Long = 0,
        @SerializedName("mmsID") val mmsID: String? = null,
    )

    /** Result of a photo capture, returned as JSON to the caller. */
    data class ImagePickerResult(
        @SerializedName("uriList") val uriList: List<String> = emptyList(),
        @SerializedName("images") val images: List<ImageData> = emptyList(),
        @SerializedName("status") val status: Int = 0,
    )

    /**
     * camera mode map
     * @see CameraLauncher
     */
    private fun startCameraWithConfig(
        type: Int,
        photoRequestOptions: PhotoRequestOptions?,
        cameraRequestCode: Int
    ) {
        /**
         * uploadMode 2 stays in effect unless a type branch or the bizId override below sets it to
         * 1.
         */
        val uploadConfig = PhotoUploadConfig(
            // 是否可直接上传
            uploadEnabled = true,
            uploadMode = 2,
            uploadTag = "driver-info"
        )

        /**
         * A tip is wrapped as a one-element "tipList" JSON object for extras. With no options or
         * no tip, extras is null.
         */
        val camera = photoRequestOptions?.tip?.let { tip ->
            JsonConverter.toJsonObject(mapOf("tipList" to listOf(tip)))
        }

        // 默认配置
        val cameraConfig = PhotoCaptureConfig(uploadConfig = uploadConfig, extras = camera)

        /**
         * Turns the caller's type into a CameraLauncher mode and edits the shared config. For
         * example, type 4 sets initCamera 1, targetRatio 3, bizID 4504 and uploadMode 1, then
         * launches mode 6. An unknown type launches mode 4 with the defaults. That is the same
         * mode as type 5, but without type 5's single-photo select config.
         */
        val cameraMode = when (type) {
            5 -> {
                cameraConfig.photoSelectConfig =
                    PhotoSelectConfig(canSelectPhoto = true, maxSelectCount = 1)
                4
            }

            // Types 7 to 11 all set initCamera 2 and saveRotation 270, and differ in the mode they
            // return. Type 7 also turns off the watermark in its select config. Type 12 uses
            // rotation 0.
            7 -> {
                cameraConfig.cameraConfig.initCamera = 2
                cameraConfig.photoFileProcessConfig.saveRotation = 270
                cameraConfig.photoSelectConfig =
                    PhotoSelectConfig(canSelectPhoto = true, maxSelectCount = 1, addWatermark = false)
                2
            }

            6 -> {
                cameraConfig.cameraConfig.initCamera = 1
                cameraConfig.uploadConfig.bizID = 4518
                cameraConfig.uploadConfig.uploadMode = 1
                5
            }

            4 -> {
                cameraConfig.cameraConfig.initCamera = 1
                cameraConfig.cameraConfig.targetRatio = 3
                cameraConfig.uploadConfig.bizID = 4504
                cameraConfig.uploadConfig.uploadMode = 1
                6
            }

            1 -> {
                cameraConfig.cameraConfig.initCamera = 1
                5
            }

            2 -> {
                cameraConfig.cameraConfig.targetRatio = 1
                3
            }

            0 -> {
                cameraConfig.cameraConfig.initCamera = 1
                cameraConfig.uploadConfig.bizID = 4504
                cameraConfig.uploadConfig.uploadMode = 1
                7
            }

            8 -> {
                cameraConfig.cameraConfig.initCamera = 2
                cameraConfig.photoFileProcessConfig.saveRotation = 270
                1
            }

            9 -> {
                cameraConfig.cameraConfig.initCamera = 2
                cameraConfig.photoFileProcessConfig.saveRotation = 270
                9
            }

            10 -> {
                cameraConfig.cameraConfig.initCamera = 2
                cameraConfig.photoFileProcessConfig.saveRotation = 270
                8
            }

            11 -> {
                cameraConfig.cameraConfig.initCamera = 2
                cameraConfig.photoFileProcessConfig.saveRotation = 270
                10
            }

            12 -> {
                cameraConfig.cameraConfig.initCamera = 2
                cameraConfig.photoFileProcessConfig.saveRotation = 0
                11
            }

            else -> 4
        }

        // Update override by app
        photoRequestOptions?.bizId?.let { bizId ->
            cameraConfig.uploadConfig.uploadMode = 1
            // These overrides run after the when, so caller options win over whatever the type
            // branch set. A bizId also forces uploadMode to 1.
            cameraConfig.uploadConfig.bizID = bizId.toInt()
        }
        photoRequestOptions?.canSelectPhoto?.let { cameraConfig.photoSelectConfig.canSelectPhoto = it }
        photoRequestOptions?.addWatermark?.let { cameraConfig.photoSelectConfig.addWatermark = it }

        /**
         * Without an activity nothing is launched and no result will arrive for this request.
         */
        activity?.let {
            CameraLauncher.launch(cameraMode, it, cameraRequestCode, cameraConfig)
        }
    }

    /**
     * Launches first and stores the promise second. The result can only arrive later through
     * onActivityResult, so the promise is in place by then.
     */
    fun registerTakePhoto(
        type: Int,
        info: PhotoRequestOptions?,
        cameraRequestCode: Int,
        promise: Promise
    ) {
        Logger2.log(TAG) { "registrationTakePhoto: type=${type}, config=${info}" }
        this@MediaModuleHelper.startCameraWithConfig(type, info, cameraRequestCode)
        // Replaces any promise still pending from an earlier takePhoto or registerTakePhoto.
        this@MediaModuleHelper.pendingPromise = promise
    }

    /**
     * Unmatched request codes are ignored. resultCode is checked only for REQ_PICK_MEDIA, while
     * the camera branches depend only on whether the intent carries the result extra.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ((String?) -> Unit)?,
    ) {
        when (requestCode) {
            REQ_TAKE_PHOTO -> {
                // This is null when data is null, the extra is missing or parsing yields null.
                val result: List<PhotoEntity>? = data?.run {
                    getStringExtra("K_PICTURE_RESULT")?.let { picJson ->
                        val res = JsonUtils.fromJson<PhotoCaptureResult>(
                            Gsons.gson(),
                            picJson,
                            object : TypeToken<PhotoCaptureResult?>() {}.type
                        )
                        res?.result
                    }
                }

                // Image sizes are read from disk on the io dispatcher
                AppScope.launch(AppDispatchers.io()) {
                    // A null or empty result gives the default ImagePickerResult with empty lists
                    // and status 0. Any photo gives status 1.
                    val res = if (result.isNullOrEmpty()) {
                        ImagePickerResult()
                    } else {
                        val files = ArrayList<String>()
                        val images = ArrayList<ImageData>()
                        // For each entity, width and height come from readImageSize and size comes
                        // from File.length(). A missing file yields 0 × 0 and a size of 0.
                        result.forEach { entity ->
                            val size = readImageSize(File(entity.originPhoto))
                            files.add(entity.originPhoto)
                            images.add(
                                ImageData(
                                    uri = entity.originPhoto,
                                    width = size.width,
                                    height = size.height,
                                    size = File(entity.originPhoto).length(),
                                    mmsID = entity.mmsId,
                                )
                            )
                        }
                        ImagePickerResult(
                            uriList = files,
                            images = images,
                            status = 1,
                        )
                    }

                    // The promise is taken and cleared inside the io coroutine. Without a promise,
                    // the callback fires only for a non-empty result, so an empty capture reaches
                    // no one in callback mode.
                    val localPromise = pendingPromise
                    pendingPromise = null
                    if (localPromise != null) {
                        localPromise.resolve(JsonConverter.toJson(res))
                    } else if (res.uriList.isNotEmpty() || res.images.isNotEmpty()) {
                        callback?.invoke(JsonConverter.toJson(res))
                    }
                }
            }

            REQ_SELECT_IMAGE -> {
                val res: String? = data?.run {
                    getStringExtra("K_PICTURE_RESULT")?.let { picJson ->
                        val result = JsonUtils.fromJson<PhotoCaptureResult>(
                            Gsons.gson(),
                            picJson,
                            object : TypeToken<PhotoCaptureResult?>() {}.type
                        )
                        // Only the first entity is used. mmsId is preferred and s3Name is the
                        // fallback, and the result is null when nothing came back.
                        result?.result?.firstOrNull()?.run {
                            mmsId ?: s3Name
                        }
                    }
                }

                // Unlike REQ_TAKE_PHOTO, the callback here is invoked even when res is null. The
                // promise is cleared after settling.
                val localPromise = pendingPromise
                if (localPromise != null) {
                    localPromise.resolve(res)
                } else if (callback != null) {
                    callback.invoke(res)
                }
                pendingPromise = null
            }

            REQ_RCA_SELECT_IMAGE -> {
                val s3Name = data?.run {
                    getStringExtra("K_PICTURE_RESULT")?.let { perSelectResult ->
                        val res = JsonUtils.fromJson<PhotoCaptureResult>(
                            Gsons.gson(),
                            perSelectResult,
                            object : TypeToken<PhotoCaptureResult>() {}.type
                        )
                        // Pairs the first entity's id, mmsId or else s3Name, with its originPhoto
                        // path.
                        res?.result?.firstOrNull()?.run {
                            (mmsId ?: this.s3Name) to originPhoto
                        }
                    }
                }
                val mmsId = s3Name?.first
                var uri = s3Name?.second.orEmpty()
                if (uri.isNotEmpty() && !uri.startsWith("file://")) uri = "file://$uri"

                // When nothing came back, this holds a null id and an empty uri, and it is still
                // delivered.
                val state = PhotoResult(mmsId, uri)
                val jsonString = JsonConverter.toJson(state)
                Logger2.log(TAG) { "photoPickerResponse: $jsonString" }
                val localPromise = pendingPromise
                if (localPromise != null) {
                    localPromise.resolve(jsonString)
                } else if (callback != null) {
                    callback.invoke(jsonString)
                }
                pendingPromise = null
            }

            REQ_PICK_MEDIA -> {
                // Any result other than RESULT_OK, including cancellation, resolves with status 0.
                if (resultCode != Activity.RESULT_OK) {
                    pendingResolver?.resolve(MediaSelectionResult().apply {
                        status = 0
                    })
                    return
                }
                // The picked items are read from the "media_list_gson" extra. A null list also
                // resolves with status 0.
                val list = IntentListHelper.readList<MediaItem>(data, "media_list_gson")
                if (list == null) {
                    pendingResolver?.resolve(MediaSelectionResult().apply {
                        status = 0
                    })
                    return
                }
                // Filtering and limits come from the options of the request stored by selectMedia,
                // not from the intent.
                val result = MediaSelectionMapper.map(
                    list,
                    pickerRequest.options.mediaType,
                    pickerRequest.options.maxCount,
                    pickerRequest.options.maxVideoDuration,
                )
                pendingResolver?.resolve(result)
            }
        }
    }

    /**
     * request.maxCount sets the selector's maxNum, while the later mapping uses request.options.
     */
    fun selectMedia(promise: PromiseResolver<MediaSelectionResult>, request: MediaSelectRequest) {
        if (activity == null) {
            promise.resolve(MediaSelectionResult().apply {
                status = 0
            })
            return
        }
        activity?.let {
            val config = MediaSelectorConfig(
                maxNum = request.maxCount,
                confirmTxt = AppContextHolder.getAppContext().getString(R.string.confirm),
            )
            PhotoSelectorActivity.launch(it, REQ_PICK_MEDIA, config)
        }
        // Both fields are stored after the launch and are read when REQ_PICK_MEDIA returns.
        pendingResolver = promise
        pickerRequest = request
    }

    fun takePhoto(request: CaptureRequest, promise: Promise) {
        // camType is fixed at 2, and the ratio is derived from the requested target width and
        // height.
        val cameraConfig = CameraConfig(
            camType = 2,
            targetRatio = RatioCalculator.ratioOf(request.targetSize.width, request.targetSize.height)
        )

        val processConfig = PhotoFileProcessConfig(
            saveRotation = request.saveRotation,
            compressQuality = request.compressQuality,
        )

        val selectConfig = PhotoSelectConfig(
            canSelectPhoto = request.canSelectPhoto,
            maxSelectCount = request.maxSelectCount,
            addWatermark = request.addWatermark,
        )

        // request.uploadTag becomes bizID, and uploadMode is fixed at 1.
        val uploadConfig = PhotoUploadConfig(
            uploadEnabled = request.uploadEnabled,
            uploadMode = 1,
            bizID = request.uploadTag,
        )

        val cameraConfig2 = PhotoCaptureConfig(
            cameraConfig = cameraConfig,
            photoFileProcessConfig = processConfig,
            photoSelectConfig = selectConfig,
            uploadConfig = uploadConfig,
            extras = request.extras,
        )

        val useFront = request.isFrontCamera
        // The result is passed straight to CameraLauncher as its mode: 12 for the front camera and
        // 0 otherwise. No type mapping is applied here, unlike startCameraWithConfig.
        val cameraMode = if (useFront) 12 else 0

        // The configs are built before this check. Without an activity, the promise gets the JSON
        // of a default ImagePickerResult with status 0 and empty lists.
        if (activity == null) {
            promise.resolve(JsonConverter.toJson(ImagePickerResult()))
            return
        }
        activity?.let {
            CameraLauncher.launch(cameraMode, it, REQ_TAKE_PHOTO, cameraConfig2)
        }
        pendingPromise = promise
        captureRequest = request
    }

    /**
     * Reads only the image header, because inJustDecodeBounds makes BitmapFactory fill outWidth
     * and outHeight without allocating pixels. An inaccessible file returns 0 × 0.
     */
    private fun readImageSize(file: File): Size {
        val context = AppContextHolder.getAppContext()
        if (!FileUtils.isAccessible(context, file)) return Size(0, 0)
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)
        // BitmapFactory leaves the bounds at -1 when it cannot decode the file, and that case maps
        // to 0 × 0.
        return if (options.outWidth != -1 && options.outHeight != -1) {
            Size(options.outWidth, options.outHeight)
        } else {
            Size(0, 0)
        }
    }
}
