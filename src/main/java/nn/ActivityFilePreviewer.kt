package nn

import android.app.Activity
import previewprovider.PreviewProvider

/** Previews files for an activity; [onResult] hears whether the preview could be opened. */
class ActivityFilePreviewer(
    private val activity: Activity,
    private val onResult: (Boolean) -> Unit,
) {
    fun preview(url: String) {
        PreviewProvider(activity).previewFile(url) { success, _ -> onResult(success) }
    }
}
