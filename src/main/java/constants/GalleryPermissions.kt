package constants

import android.Manifest
import android.os.Build

/** What reading the gallery needs: the media-images permission from Android 13, external storage before. */
object GalleryPermissions {
    val PERMISSIONS: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}
