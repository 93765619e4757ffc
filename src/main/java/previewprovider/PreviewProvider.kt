/*
 * Implements FilePreviewer by starting FoodyFilePreviewActivity with the URL and file name as
 * intent extras, then reporting the outcome to the optional callback. The companion's instance is
 * the factory that builds a provider for a given context.
 */
package previewprovider

import android.content.Context
import android.content.Intent
import callback.PreviewCallback
import com.dalveren.android.filepreview.FoodyFilePreviewActivity
import filepreview.react.FilePreviewer

/** Opens the file preview screen for a URL or a local path. */
class PreviewProvider(private val context: Context) : FilePreviewer {

    override fun previewFile(url: String, fileName: String?, previewCallback: PreviewCallback?) {
        // An empty or whitespace-only URL fails at once with "url is empty" and starts nothing.
        if (url.isBlank()) {
            previewCallback?.onResult(false, "url is empty")
            return
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an Activity, such as
        // the application context.
        val intent = Intent(context, FoodyFilePreviewActivity::class.java)
            .putExtra(FoodyFilePreviewActivity.INTENT_FILE_URI, url)
            .putExtra(FoodyFilePreviewActivity.INTENT_FILE_NAME, fileName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Success means only that the start was requested, not that the file has loaded.
        previewCallback?.onResult(true, null)
    }

    companion object {
        val instance: FilePreviewer.Factory = object : FilePreviewer.Factory {
            override fun init(context: Context): FilePreviewer = PreviewProvider(context)
        }
    }
}
