package errorview

import android.view.View

/** An error view that shows nothing. */
class EmptyErrorView : ErrorView {
    override fun getView(): View? = null

    override fun show(errorCode: Int) {}

    override fun hide() {}
}
