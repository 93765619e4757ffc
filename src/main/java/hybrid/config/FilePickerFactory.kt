package hybrid.config

import android.app.Activity
import filePicker.FilePicker

/** Makes the picker a hybrid page's file inputs open. */
interface FilePickerFactory {
    fun create(activity: Activity): FilePicker
}
