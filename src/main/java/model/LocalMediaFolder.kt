package model

import media.MediaItem

/** A folder of the device's gallery (or "all media") with its media, newest first. */
data class LocalMediaFolder(
    val name: String,
    val mediaList: MutableList<MediaItem> = mutableListOf(),
)
