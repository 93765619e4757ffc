/*
 * Inflates one action-sheet row into itself at construction and fills its title, hint,
 * foreign-number tag and divider from an ActionSheetItem.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.ResIds
import app.res.StyleRes

class ActionSheetItemView(
    actionSheetItem: ActionSheetItem,
    showDivider: Boolean,
    context: Context
) : ConstraintLayout(context) {

    private val topHeight = 54f.dp

    private val padding = 15f.dp

    init {
        bind(actionSheetItem, showDivider, context)
    }

    private fun bind(actionSheetItem: ActionSheetItem?, showDivider: Boolean, context: Context) {
        LayoutInflater.from(context).inflate(StyleRes.actionSheetItem, this)
        setBackgroundColor(Color.WHITE)
        actionSheetItem?.let { item ->
            findViewById<TextView>(ResIds.title).text = item.title
            findViewById<TextView>(ResIds.hint).apply {
                // The hint shows only when CalneRiaUtils.instance.isDriver() is true and the item
                // has a hint. Otherwise it is GONE, though its text is still set.
                if (CalneRiaUtils.instance.isDriver() && item.hint != null) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
                text = item.hint ?: ""
            }
            findViewById<TextView>(ResIds.foreignNumTag).visibility = if (item.showForeignNumTag) {
                VISIBLE
            } else {
                GONE
            }
            // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
            // height as the others.
            findViewById<View>(ResIds.divider).visibility = if (showDivider) VISIBLE else INVISIBLE
        }
    }
}
