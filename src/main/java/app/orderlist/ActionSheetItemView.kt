/*
 * Builds one row of the sheet: a ConstraintLayout that inflates its item layout into itself and
 * takes a fixed height of 44dp in pixels. It shows the item title, and shows the divider only when
 * the caller asks for it.
 */
package app.orderlist

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.th.R
import date.utils.DensityUtils

class ActionSheetItemView(actionSheetItem: ActionSheetItem, showDivider: Boolean, context: Context):
        ConstraintLayout(context) {
    val itemHeight = DensityUtils.dpToPx(44f)
    init {
        bind(actionSheetItem, showDivider, context)
    }
    fun bind(item: ActionSheetItem?, showDivider: Boolean, context: Context) {
        // Inflating attaches to this view, so calling bind again adds a second copy of the row
        // content.
        LayoutInflater.from(context).inflate(R.layout.order_list_dialog_item, this)
        // LinearLayout params match the LinearLayout root that the dialog adds rows to.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        setBackgroundColor(Color.WHITE)
        // With a null item, the title and divider keep whatever the inflated layout defines.
        item?.let {
            findViewById<TextView>(R.id.tv_title).text = it.title
            findViewById<View>(R.id.divider).visibility = if (showDivider) View.VISIBLE else View.GONE
        }
    }
}
