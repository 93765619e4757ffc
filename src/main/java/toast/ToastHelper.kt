/*
 * Shows a short toast whose view is replaced by a TextView carrying the message with the icon on
 * its left. The toast is built on the application context when there is one, but the text view is
 * built on the given context.
 */
package toast

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes

/** A short toast with an icon before its text. */
object ToastHelper {
    fun showToast(context: Context, message: CharSequence, @DrawableRes iconRes: Int) {
        val toast = Toast.makeText(context.applicationContext ?: context, message, Toast.LENGTH_SHORT)
        @Suppress("DEPRECATION")
        toast.view = TextView(context).apply {
            text = message
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = 12
            // Padding and icon gap are raw pixels, not dp, so they look smaller on denser screens.
            setPadding(24, 16, 24, 16)
            setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        }
        toast.show()
    }
}
