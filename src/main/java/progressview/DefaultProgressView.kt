/*
 * The bar is hidden until start, fills through onProgress, and hides again on complete.
 */
package progressview

import android.content.Context
import android.view.View
import android.widget.ProgressBar

/** A bar that fills while the page loads and hides once it has loaded. */
class DefaultProgressView(context: Context) : ProgressView {
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = MAX
        visibility = View.GONE
    }

    override fun getView(): View = bar

    override fun start() {
        bar.progress = 0
        bar.visibility = View.VISIBLE
    }

    override fun onProgress(progress: Float) {
        // The 0 to 1 value is scaled to 0 to 100 and truncated: 0.456 gives 45.
        bar.progress = (progress * MAX).toInt()
    }

    override fun complete() {
        // The bar is set full before it hides, though it is then not visible.
        bar.progress = MAX
        bar.visibility = View.GONE
    }

    private companion object {
        const val MAX = 100
    }
}
