/*
 * The dialog can only be made through ProgressingDialogBuilder. It collects the message, and build
 * creates the dialog. The init block lays out the message above a horizontal bar, and setProgress
 * moves the bar within 0 to 100.
 */
package progress

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A dialog with a message and a progress bar (0 to 100) for work the driver waits for, such as an upload. */
class ProgressingDialog private constructor(context: Context, message: String?) : Dialog(context) {
    /**
     * With max 100, progress values are percentages.
     */
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    init {
        // Back and outside taps do not dismiss the dialog, so the caller must dismiss it.
        setCancelable(false)
        // 16dp in pixels: at density 2.0 this is 32px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = message })
            addView(bar)
        })
    }

    fun setProgress(progress: Int) {
        // Out-of-range values are clamped: 150 shows 100, and -5 shows 0.
        bar.progress = progress.coerceIn(0, 100)
    }

    fun getProgress(): Int = bar.progress

    class ProgressingDialogBuilder(private val context: Context) {
        private var message: String? = null

        fun setMessage(message: String?) = apply { this.message = message }

        fun build(): ProgressingDialog = ProgressingDialog(context, message)
    }
}
