/*
 * Builds a centered, initially hidden column holding a message and a retry button. attachTo gives
 * it the hybrid activity to reload, show fills in the error code and reveals the column, and hide
 * takes it out of the layout again.
 */
package errorview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.foody.driver.th.R

/** Says the page failed to load, with a button that loads it again. */
class DefaultErrorView(context: Context) : ErrorView {
    /**
     * Null until attachTo is called, so a retry tapped before then does nothing.
     */
    private var activity: HybridActivity? = null
    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    private val layout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        visibility = View.GONE
        addView(message)
        addView(Button(context).apply {
            setText(R.string.hybrid_retry)
            setOnClickListener { activity?.reloadUrl() }
        })
    }

    override fun getView(): View = layout

    override fun attachTo(activity: HybridActivity) {
        this.activity = activity
    }

    override fun show(errorCode: Int) {
        // The error code is put into the load-failed string, so the user sees which failure
        // happened.
        message.text = layout.context.getString(R.string.hybrid_load_failed, errorCode)
        layout.visibility = View.VISIBLE
    }

    override fun hide() {
        // GONE rather than INVISIBLE, so the hidden view takes no space.
        layout.visibility = View.GONE
    }
}
