/*
 * Builds the bar in code as a horizontal row: close button, then a title that takes all spare
 * width, then a hidden extra action, then save. Clicks on close and save go to a single callback
 * set through setMediaTopViewCallback. Until a callback is set, or after null is set, those clicks
 * do nothing.
 */
package com.dalveren.sz.mediasdk.trim

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalveren.foody.driver.th.R

/** The top bar of a media edit page: close, the title, an extra action and save. */
class MediaTrimTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    interface Callback {
        fun onSave()

        fun close()
    }

    private val closeButton = Button(context).apply { setText(R.string.media_close) }
    private val title = TextView(context).apply { gravity = Gravity.CENTER }
    /**
     * Starts GONE, so it takes no room and the title is wider until showExtraAction(true) shows
     * it. No click listener is attached here.
     */
    private val extraAction = Button(context).apply { visibility = View.GONE }
    private val saveButton = Button(context).apply { setText(R.string.media_save) }
    private var callback: Callback? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(closeButton)
        // Width 0 with weight 1 gives the title all the width the buttons leave, which keeps the
        // save button at the far end of the row.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(extraAction)
        addView(saveButton)
        // The safe call drops a click that comes before any callback is set.
        closeButton.setOnClickListener { callback?.close() }
        saveButton.setOnClickListener { callback?.onSave() }
    }

    /**
     * Returns the title view itself, so callers set its text and style directly.
     */
    fun getTvTitle(): TextView = title

    fun showExtraAction(show: Boolean) {
        extraAction.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setMediaTopViewCallback(callback: Callback?) {
        this.callback = callback
    }
}
