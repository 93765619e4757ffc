/*
 * Contract for previewing a file by URL, with an optional name and callback; Factory builds one
 * previewer per Context.
 */
package filepreview.react

import android.content.Context
import callback.PreviewCallback

interface FilePreviewer {
    fun previewFile(url: String, fileName: String? = null, previewCallback: PreviewCallback? = null)

    interface Factory {
        fun init(context: Context): FilePreviewer
    }
}
