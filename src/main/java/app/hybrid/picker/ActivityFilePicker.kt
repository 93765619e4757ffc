/*
 * Launches the system content picker for a page's file input, then turns the activity result into
 * URIs for the one pending callback. pickFiles must run first, and onActivityResult follows it;
 * the callback field links the two calls and is cleared once answered.
 */
package app.hybrid.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import filePicker.FilePicker
import rk.FilePickerCallback

/** Picks files for a page's file input with the system's document picker. */
class ActivityFilePicker(private val activity: Activity) : FilePicker {
    private var callback: FilePickerCallback? = null

    override fun pickFiles(activity: Activity, fileTypes: List<String>, multipleSelection: Boolean, callback: FilePickerCallback) {
        // A request that is still waiting is answered with null before it is replaced, so no
        // earlier callback is left hanging.
        this.callback?.onFilesPicked(null)
        this.callback = callback
        val types = fileTypes.filter { it.isNotBlank() }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(types.singleOrNull() ?: "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleSelection)
        if (types.size > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val picked = if (resultCode != Activity.RESULT_OK || data == null) {
            null
        } else {
            val clips = data.clipData
            // A multiple selection arrives as clipData with one URI per item. A single pick
            // arrives in data.data, or as null when that is missing.
            if (clips != null) Array<Uri>(clips.itemCount) { clips.getItemAt(it).uri } else data.data?.let { arrayOf(it) }
        }
        callback?.onFilesPicked(picked)
        callback = null
    }

    private companion object {
        const val REQUEST_CODE = 3902
    }
}
