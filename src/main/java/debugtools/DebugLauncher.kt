/*
 * Adds a corner label to an activity's content view showing the environment and country read from
 * GlobalConfig, and removes it again. Both calls find the one label through the view tag below.
 */
package debugtools

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.config2.GlobalConfig

/** The debug info float: a small label over the page with the environment and country in use. */
object DebugLauncher {

    private const val TAG_FLOAT = "debug_float_window"

    fun showFloatWindow(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // A second show on the same page returns here, so the label is never doubled. Its text
        // stays as it was read at the first show until it is hidden and shown again.
        if (content.findViewWithTag<TextView>(TAG_FLOAT) != null) return
        val label = TextView(activity).apply {
            tag = TAG_FLOAT
            text = "env=${GlobalConfig.getEnv()} country=${GlobalConfig.getDomainSuffix()}"
            setTextColor(Color.WHITE)
            setBackgroundColor(0xAA000000.toInt())
            setPadding(16, 8, 16, 8)
        }
        // The label goes in the bottom-end corner, over the page.
        content.addView(label, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
    }

    fun hideFloatWindow(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // With no label shown, nothing happens.
        content.findViewWithTag<TextView>(TAG_FLOAT)?.let { content.removeView(it) }
    }
}
