/* Stand-in for the sharing SDK (not served): puts shared text on the clipboard. */
package sharecore

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle

object ShareHelper {
    /** A sensitive text is flagged so that the system hides it from the clipboard preview. */
    fun copyContent(context: Context, content: String, isSensitive: Boolean) {
        val clip = ClipData.newPlainText("share", content)
        if (isSensitive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            clip.description.extras = PersistableBundle().apply { putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true) }
        }
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)
    }
}
