package media.sdk

import app.foreground.AppContextHolder
import java.io.File

/** The music side of the media SDK: where its downloads are kept. */
class MusicSdkManager private constructor() {
    /** Download folders by business type (104: background music) under the app's files. */
    class StorageManager {
        fun getDownloadPath(businessType: Int, name: String): String =
            File(AppContextHolder.getAppContext().filesDir, "media_sdk/$businessType/$name").path
    }

    private val storageManager = StorageManager()

    fun getStorageManager(): StorageManager = storageManager

    companion object {
        private val instance = MusicSdkManager()

        @JvmStatic
        fun getInstance(): MusicSdkManager = instance
    }
}
