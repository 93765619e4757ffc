package l01

import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity
import media.MediaItem

/** Turns the media edit page's items into the clips a player plays. */
object EditClipMapper {
    fun toMediaItem(entity: MediaEditBottomBarEntity): MediaItem =
        MediaItem(abPath = entity.path, duration = entity.duration, width = entity.videoWidth, height = entity.videoHeight)
}
