package media.file

import media.sdk.MusicSdkManager

/** Where the media SDK keeps its files. */
object FileUtils {
    /** The downloaded track of [musicId] (background music, business type 104); null without an id. */
    fun getMusicFilePath(musicId: String?): String? =
        musicId?.takeIf { it.isNotEmpty() }?.let { MusicSdkManager.getInstance().getStorageManager().getDownloadPath(104, it) }
}
