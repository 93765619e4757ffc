package filepicker

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/** Lets the user pick files for a page's file input. */
interface FilePicker {
    /** Opens the picker; the files (or null) go to [callback]. */
    fun pick(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams?)

    /** Takes the picker's result; false when the result is not the picker's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
