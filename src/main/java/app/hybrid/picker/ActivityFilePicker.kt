package app.hybrid.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import filepicker.FilePicker

/** Picks files for a page's file input with the system's document picker, from [activity]. */
class ActivityFilePicker(private val activity: Activity) : FilePicker {
    private var callback: ValueCallback<Array<Uri>>? = null

    override fun pick(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams?) {
        this.callback?.onReceiveValue(null)
        this.callback = callback
        val intent = params?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        activity.startActivityForResult(intent.addCategory(Intent.CATEGORY_OPENABLE), REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE) return false
        callback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        callback = null
        return true
    }

    private companion object {
        const val REQUEST_CODE = 3902
    }
}
