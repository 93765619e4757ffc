/*
 * Activity at route /driver/photo_picker that reads a MediaSelectorConfig from the "extra_param"
 * extra, opens the system visual media picker and returns the accepted picks to its caller.
 * onCreate must run initData before registerPhotoPickerResult, because registration reads maxCount
 * to choose single or multiple selection. Each picked Uri is checked against the config's GIF,
 * duration and size limits on the IO dispatcher. Accepted Uris get persistable read permission and
 * are sent back as JSON with a result code. Rejected ones are reported by toast and dropped.
 */
package com.dalveren.foody.driver.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType
import androidx.annotation.WorkerThread
import app.ui.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import dispatchers.AppDispatchers
import json.JsonConverter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import media.MediaItem

@Route(path = "/driver/photo_picker")
class PhotoPickerActivity : BaseActivity() {

    companion object {
        private const val TAG = "PhotoPickerActivity"
    }

    /**
     * Stays the default config when the intent carries no "extra_param".
     */
    private var mConfig: MediaSelectorConfig = MediaSelectorConfig()
    /**
     * Null until registerPhotoPickerResult runs; launchPhotoPicker does nothing while it is null.
     */
    private var pickMultipleMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null

    private fun initData() {
        intent?.getParcelableExtra<MediaSelectorConfig>("extra_param")?.run {
            mConfig = this
        }
    }

    private fun launchPhotoPicker() {
        pickMultipleMedia?.launch(PickVisualMediaRequest(getVisualMediaType(mConfig.type)))
    }

    /**
     * Type 1 limits the picker to images and 3 to videos; any other value, for example 0 or 2,
     * allows both.
     */
    private fun getVisualMediaType(mediaType: Int): VisualMediaType {
        return when (mediaType) {
            1 -> ActivityResultContracts.PickVisualMedia.ImageOnly

            3 -> ActivityResultContracts.PickVisualMedia.VideoOnly

            else -> ActivityResultContracts.PickVisualMedia.ImageAndVideo
        }
    }

    private fun processPickPhotoResult(uris: List<Uri>?) {
        Logger2.debug(TAG) { "picked uris: $uris" }
        // Runs on the main dispatcher so the toasts, setResult and finish happen on the main
        // thread. GlobalScope does not tie the work to the activity's lifecycle.
        GlobalScope.launch(AppDispatchers.main()) {
            // The Uris are checked one after another, and mapNotNull drops the rejected ones. A
            // null list, meaning the picker was dismissed, leaves mediaList null.
            val mediaList = uris?.mapNotNull { uri ->
                // Check the media against the selector config on a worker thread
                val errorMsg = withContext(AppDispatchers.io()) {
                    filter(uri)
                }
                if (errorMsg.isNullOrEmpty()) {
                    Logger2.debug(TAG) { "take permission of $uri" }
                    // A persistable grant keeps the Uri readable after this activity finishes.
                    takeUriPermission(uri)
                    MediaItem(uri = uri)
                } else {
                    Logger2.info(TAG) { "filtered $uri: $errorMsg" }
                    ToastUtil.show(
                        this@PhotoPickerActivity,
                        errorMsg,
                        0
                    )
                    null
                }
            }

            // If three items are picked and two are rejected, code is 1 with one item. If all are
            // rejected or the picker is dismissed, code is 2.
            val code =
                if (mediaList.isNullOrEmpty()) 2 else 1
            val bundle = Bundle().apply {
                // Holds "[]" when every pick was rejected, and null when nothing was picked.
                putString("media_list_gson", mediaList?.let {
                    JsonConverter.toJson(it)
                })
            }
            Intent().apply {
                putExtras(bundle)
                putExtra("code", code)
                // Only a success passes this intent back, so a cancelled result carries no extras
                // or code.
                if (code == 1) {
                    setResult(
                        RESULT_OK,
                        this
                    )
                } else {
                    setResult(RESULT_CANCELED)
                }
                finish()
            }
        }
    }

    internal fun takeUriPermission(uri: Uri) {
        contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun registerPhotoPickerResult() {
        // PickMultipleVisualMedia needs a limit above 1, so a maxCount of 1 or less uses the
        // single picker.
        pickMultipleMedia =
            if (mConfig.maxCount > 1) {
                registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(mConfig.maxCount)) { uris ->
                    processPickPhotoResult(uris)
                }
            } else {
                // Wraps the single result in a list so both contracts share
                // processPickPhotoResult.
                registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                    processPickPhotoResult(if (uri != null) listOf(uri) else null)
                }
            }
    }

    @WorkerThread
    internal fun filter(uri: Uri): String? {
        val mediaInfo = getMediaInfo(this, uri)
        if (mediaInfo != null) {
            when (mediaInfo) {
                is MediaInfo.ImageInfo -> {
                    if (!mConfig.isGif && mediaInfo.isGif) {
                        return getString(R.string.photo_picker_gif_tip)
                    }
                }
                is MediaInfo.VideoInfo -> {
                    if (mConfig.maxVideoDuration > 0 && mediaInfo.duration > mConfig.maxVideoDuration) {
                        return getString(R.string.photo_picker_video_too_long)
                    }
                    if (mConfig.minVideoDuration > 0 && mediaInfo.duration < mConfig.minVideoDuration) {
                        return getString(R.string.photo_picker_video_too_short)
                    }
                    if (mConfig.maxVideoSize > 0 && mediaInfo.size > mConfig.maxVideoSize) {
                        return getString(R.string.photo_picker_video_too_large)
                    }
                }
            }
        }
        return null
    }

    /**
     * Get Media Info (video duration and size, or whether an image is a GIF)
     */
    @WorkerThread
    private fun getMediaInfo(context: Context, uri: Uri): MediaInfo? {
        val projection = arrayOf(
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )
        val cursor =
            context.contentResolver.query(uri, projection, null, null, null)
        // use closes the cursor. A null cursor or an empty row skips to returning null.
        cursor?.use { c ->
            if (!c.moveToFirst()) {
                return null
            }
            val mimeTypeColumn = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
            val mimeType = if (c.isNull(mimeTypeColumn)) null else c.getString(mimeTypeColumn)
            if (!mimeType.isNullOrEmpty()) {
                return when {
                    mimeType.startsWith("video/") -> {
                        val durationColumn =
                            c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
                        val duration = c.getLong(durationColumn)
                        val sizeColumn = c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)
                        MediaInfo.VideoInfo(duration, c.getLong(sizeColumn))
                    }
                    mimeType.startsWith("image/") -> {
                        // Only the exact MIME type image/gif counts as a GIF.
                        MediaInfo.ImageInfo(mimeType == "image/gif")
                    }
                    else -> null
                }
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        registerPhotoPickerResult()
        // Launching only on first creation avoids opening a second picker after recreation. The
        // callback registered above still receives the pending result.
        if (savedInstanceState == null) {
            launchPhotoPicker()
        }
    }

    /**
     * Being sealed lets the when in filter cover both kinds without an else branch.
     */
    sealed class MediaInfo {
        /**
         *@param duration Video duration
         * @param size Video size
         */
        data class VideoInfo(val duration: Long, val size: Long) : MediaInfo()

        data class ImageInfo(val isGif: Boolean) : MediaInfo()
    }
}
