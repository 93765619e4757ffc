package progressview

import android.view.View

/** A progress view that shows nothing. */
class EmptyProgressView : ProgressView {
    override fun getView(): View? = null

    override fun start() {}

    override fun onProgress(progress: Float) {}

    override fun complete() {}
}
