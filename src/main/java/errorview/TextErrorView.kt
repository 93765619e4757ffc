/*
 * Shows a centred line of text when a hybrid page fails to load. The text view starts hidden, show
 * fills it with the error code and makes it visible, and hide makes it hidden again.
 */
package errorview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dalveren.foody.driver.th.R

/** A line of text saying the page failed to load. */
class TextErrorView(context: Context) : ErrorView {
    private val text = TextView(context).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    override fun getView(): View = text

    override fun show(errorCode: Int) {
        // The load-failed string resource is formatted with the error code as its argument.
        text.text = text.context.getString(R.string.hybrid_load_failed, errorCode)
        text.visibility = View.VISIBLE
    }

    override fun hide() {
        text.visibility = View.GONE
    }
}
