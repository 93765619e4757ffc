package rk

import android.net.Uri

/** Receives what a file picker picked: the files, or null when nothing was picked. */
interface FilePickerCallback {
    fun onFilesPicked(files: Array<Uri>?)
}
