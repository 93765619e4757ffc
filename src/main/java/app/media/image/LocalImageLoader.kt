/*
 * Reads images from the device MediaStore and turns each row into a MediaItem, dropping rows whose
 * file path fails FileUtils.isValidFile. loadImages and launchImageLoad query all external images
 * newest-first on the IO dispatcher and stream results to an ImageLoadListener in batches.
 * loadImage reads one given uri, and createImageUri inserts an empty row. GIFs are left out of
 * both queries unless includeGif is set. Cursors are closed through safelyUse, which reports
 * exceptions raised while reading rather than throwing them.
 */
package app.media.image

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import app.foreground.AppContextHolder as DebugConfig
import report.ErrorReporter
import logging.Logger2
import media.MediaItem
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import files.FileUtils

/**
 * 图片扫描器
 */
class LocalImageLoader(
    private var activity: FragmentActivity,
    private var mediaType: Int,
    private var includeGif: Boolean,
) {

    /**
     * Each callback is called from the loading coroutine on the IO dispatcher, so implementations
     * must switch threads before touching UI. Only onImagesUpdated has no default body.
     */
    interface ImageLoadListener {

        /**
         * 加载的回调
         *
         * @param loadedImages 图片列表，按照_id倒序
         */
        @WorkerThread
        fun onImagesLoaded(loadedImages: List<MediaItem>) {}

        /**
         * 更新的回调
         */
        @WorkerThread
        fun onImagesUpdated(updatedImages: List<MediaItem>)


        /**
         * 追加的回调
         */
        @WorkerThread
        fun onImagesAppended(appendedImages: List<MediaItem>) {}
    }

    /**
     * 创建一个空的Uri
     */
    @WorkerThread
    fun createImageUri(): Uri? {
        // On Android Q and later the primary external volume is named explicitly; older versions
        // use the legacy external content uri.
        val external = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val statusContent = ContentValues()
        // Inserting empty ContentValues creates a new row and returns its uri, or null when the
        // insert yields none.
        return activity.contentResolver.insert(external, statusContent)
    }

    @SuppressLint("Recycle")
    @WorkerThread
    fun loadImage(uri: Uri): MediaItem? {
        // Stays null when the query gives no cursor, has no rows, fails the file check, or throws
        // while reading, since safelyUse reports and swallows the error.
        var image: MediaItem? = null
        activity.contentResolver.query(
            uri,
            PROJECTION,
            if (!includeGif) {
                // SQL selection that excludes GIFs; a null selection returns every MIME type.
                MediaStore.Images.Media.MIME_TYPE + "!=\'" + "image/gif" + "\'"
            } else {
                null
            },
            null,
            null,
        )?.safelyUse {
            if (it.moveToFirst()) {
                image = parseImage(it)
            }
        }
        return image
    }

    /**
     * 解析图片
     */
    private fun parseImage(it: Cursor): MediaItem? {
        // DATA holds the file path; a row whose file fails FileUtils.isValidFile gives null
        // instead of an item.
        val abPath =
            it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        if (!FileUtils.isValidFile(activity, abPath)) {
            Logger2.error(TAG) { "parseMediaMetaData failed, not existed" }
            return null
        }
        val imageId =
            it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
        // The content uri is always built under EXTERNAL_CONTENT_URI from the row id, whatever uri
        // was queried.
        val uri = ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId
        )
        val mimeType =
            it.getString(
                it.getColumnIndexOrThrow(
                    MediaStore.Images.Media.MIME_TYPE
                )
            )

        val width = it.getInt(
            it.getColumnIndexOrThrow(
                MediaStore.Images.Media.WIDTH
            )
        )
        val height = it.getInt(
            it.getColumnIndexOrThrow(
                MediaStore.Images.Media.HEIGHT
            )
        )
        // Images get zero duration, and the MIME type string is stored in fileExtension.
        return MediaItem(
            abPath = abPath,
            duration = 0L,
            mediaType = mediaType,
            fileExtension = mimeType,
            width = width,
            height = height,
            uri = uri,
        )
    }


    /**
     * 从游标加载图片
     */
    private fun loadImagesFromCursor(
        listener: ImageLoadListener,
        cursor: Cursor?,
        limit: Int,
        interval: Int,
    ) {
        // images gathers everything loaded. incrementImages holds only the items since the last
        // partial callback and is replaced rather than cleared, so a list already handed to
        // onImagesAppended is never changed afterwards.
        val images = ArrayList<MediaItem>()
        var incrementImages = ArrayList<MediaItem>()
        if (cursor != null) {
            val cursorCount = cursor.count
            var i = -1
            if (cursorCount > 0) {
                Logger2.info(TAG) { "Start to load cursor" }
                cursor.moveToFirst()
                do {
                    i++
                    val mediaItem = parseImage(cursor)
                    // Rows dropped by parseImage count toward neither limit nor interval, so batch
                    // boundaries follow accepted items only.
                    if (mediaItem != null) {
                        images.add(mediaItem)
                        incrementImages.add(mediaItem)
                        val size = images.size
                        // while loading the gallery images update the images list every X images (X = interval)
                        if (i >= cursorCount || size >= limit) {
                            // Reaching limit stops before the partial callback. With limit 300 and
                            // interval 300, the 300 items arrive only through the final callbacks.
                            break
                        }
                        // interval must be non-zero, since size % 0 throws. With interval 300 and
                        // 650 accepted images, partial callbacks fire at 300 and 600. Each appends
                        // 300 new items and then passes the full list so far.
                        if (size % interval == 0 && size != 0) {
                            Logger2.info(TAG) { "Partially of $size images loaded" }
                            listener.onImagesAppended(incrementImages)
                            incrementImages = ArrayList()
                            listener.onImagesUpdated(images)
                        }
                    }
                } while (cursor.moveToNext())
            }
            // The final flush runs for every non-null cursor, even an empty one. It sends the full
            // list, then the remainder (50 in the example above, or an empty list), then
            // onImagesLoaded with the same full list.
            listener.onImagesUpdated(images)
            listener.onImagesAppended(incrementImages)
            // Callback when images are loaded
            listener.onImagesLoaded(images)
            Logger2.info(TAG) { "Load completely, ${images.size} images have been loaded" }
        }
    }

    @AnyThread
    fun loadImages(imageLoadListener: ImageLoadListener, batchSize: Int = 300) {
        // batchSize becomes the callback interval, and limit stays at Integer.MAX_VALUE, so the
        // whole table is read.
        launchImageLoad(imageLoadListener, updateThreshold = batchSize)
    }

    companion object {

        /**
         * Columns shared by both queries; parseImage looks up each one by name with
         * getColumnIndexOrThrow.
         */
        private val PROJECTION = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
        )

        private const val TAG = "LocalMediaLoader"
    }

    /**
     * 扫描ｓｄ卡
     */
    @SuppressLint("Recycle")
    @AnyThread
    fun launchImageLoad(
        imageLoadListener: ImageLoadListener,
        limit: Int = Integer.MAX_VALUE,
        updateThreshold: Int = 300,
    ) {
        // Launches on GlobalScope with the IO dispatcher, so the method returns at once and the
        // scan is not tied to the activity's lifecycle.
        GlobalScope.launch(AppDispatchers.ioDispatcher()) {
            val cursor = activity.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                if (!includeGif) {
                    MediaStore.Images.Media.MIME_TYPE + "!=\'" + "image/gif" + "\'"
                } else {
                    null
                },
                null,
                "${MediaStore.Images.Media._ID} DESC",
            )
            // A null cursor means no listener callback fires at all.
            cursor?.safelyUse {
                loadImagesFromCursor(
                    imageLoadListener,
                    it,
                    limit,
                    updateThreshold,
                )
            }
        }
    }
}

/**
 * 执行block后关闭游标，block中的异常会被上报而不会抛出
 */
private inline fun Cursor.safelyUse(block: (Cursor) -> Unit) {
    // Errors from block are logged when debug is on, then reported and swallowed; the cursor is
    // then closed below.
    try {
        block(this)
    } catch (e: Throwable) {
        try {
            if (DebugConfig.isDebug()) {
                Log.d("safelyUse", "block:" + e.message)
            }
            ErrorReporter.report(e, "safelyUse block fail")
        } catch (reportError: Throwable) {
            // If reporting itself fails, the cursor is closed here first and the reporting error
            // is rethrown, so the cursor is still closed on that path.
            try {
                close()
            } catch (closeError: Throwable) {
                if (DebugConfig.isDebug()) {
                    Log.d("safelyUse", "close:" + closeError.message)
                }
            }
            throw reportError
        }
    }
    // Close failures are never propagated, only logged when debug is on.
    try {
        close()
    } catch (closeError: Throwable) {
        if (DebugConfig.isDebug()) {
            Log.d("safelyUse", "close:" + closeError.message)
        }
    }
}
