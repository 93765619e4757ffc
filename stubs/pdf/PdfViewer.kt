/*
 * Stand-in for the app's PDF viewer, which renders pages through a PDF library that is not served
 * here: it shows the file's name and size in place of the pages.
 */
package pdf

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import java.io.File

@SuppressLint("ViewConstructor")
class PdfViewer(context: Context, lifecycle: Lifecycle, file: File) : FrameLayout(context) {
    init {
        addView(TextView(context).apply {
            gravity = Gravity.CENTER
            text = "${file.name} (${file.length()} bytes)"
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
