package selection

import media.MediaItem

/** Turns the picker's items into what a media pick answers, within the pick's limits. */
object MediaSelectionMapper {
    const val TYPE_PHOTO = 1
    const val TYPE_VIDEO = 3

    /**
     * Keeps the items of [mediaType] (1 photos, 3 videos, else both), drops videos over [maxVideoDuration] ms when
     * that is above 0, and keeps at most [maxCount] (when above 0). Status 1 when anything is left, else 0.
     */
    fun map(items: List<MediaItem>, mediaType: Int, maxCount: Int, maxVideoDuration: Long): MediaSelectionResult {
        val kept = items.asSequence()
            .filter { item ->
                val video = isVideo(item)
                when (mediaType) {
                    TYPE_PHOTO -> !video
                    TYPE_VIDEO -> video
                    else -> true
                }
            }
            .filter { !isVideo(it) || maxVideoDuration <= 0 || it.duration <= maxVideoDuration }
            .filter { it.url != null }
            .let { if (maxCount > 0) it.take(maxCount) else it }
            .map {
                MediaSelectionResult.SelectedMedia(
                    uri = it.url!!,
                    path = it.path,
                    mediaType = if (isVideo(it)) TYPE_VIDEO else TYPE_PHOTO,
                    width = it.width,
                    height = it.height,
                    duration = it.duration,
                )
            }
            .toList()
        return MediaSelectionResult().apply {
            status = if (kept.isEmpty()) 0 else 1
            mediaList = kept
        }
    }

    private fun isVideo(item: MediaItem): Boolean =
        item.mediaType == TYPE_VIDEO || item.duration > 0 || item.fileExtension?.startsWith("video") == true
}
