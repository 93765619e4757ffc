/*
 * Builds the pop's content when the hosting activity calls show. It inflates the simple notice
 * layout, fills the title, text and confirm button from the summary info, and sets the result as
 * the activity's content. Tapping confirm records a click with which -1 and finishes the activity.
 */
package priletia

import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.dalveren.foody.driver.order.hub.model.PrileTiaSummaryInfo
import com.dalveren.foody.driver.th.R
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import tracking.ConsentTracker

/**
 * The hub slot summary pop: the slot and hub, the orders completed and on time, and what the
 * driver earned in it.
 */
class PrileTiaSummaryView(private val pop: ConfirmDialog, private val data: PrileTiaSummaryInfo) : PopView {

    override fun show(activity: PopActivity) {
        val root = LayoutInflater.from(activity).inflate(R.layout.pop_simple_notice, null)
        // Joins whichever names are non-null with " · ": with only hub "A" the title is "A", and
        // with neither it is empty.
        root.findViewById<TextView>(R.id.pop_notice_title).text =
            listOfNotNull(data.slotName, data.hubName).joinToString(" · ")
        // Missing counts show "0". Earning uses totalEarning, then income, then "0".
        root.findViewById<TextView>(R.id.pop_notice_content).text = activity.getString(
            R.string.hub_slot_summary_content,
            data.completedOrders ?: "0",
            data.onTimeOrders ?: "0",
            data.totalEarning ?: data.income ?: "0",
        )
        root.findViewById<Button>(R.id.pop_notice_confirm).apply {
            setText(R.string.hub_slot_summary_confirm)
            setOnClickListener {
                ConsentTracker.trackClick(pop, -1)
                activity.finish()
            }
        }
        activity.setContentView(root)
    }
}
