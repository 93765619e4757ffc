/*
 * Contract for picking files of given types, singly or several at once, from an activity;
 * pickFiles carries the UiThread annotation.
 */
package filePicker

import android.app.Activity
import android.content.Intent
import androidx.annotation.UiThread
import rk.FilePickerCallback

interface FilePicker {
    @UiThread
    fun pickFiles(activity: Activity, fileTypes: List<String>,
                  multipleSelection: Boolean, callback: FilePickerCallback)

    /**
     * activity and data may be null.
     */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
}
