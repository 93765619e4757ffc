/*
 * Inflates the simple notice layout once at construction and fills in its texts and confirm click,
 * so show only has to set it as the activity's content.
 */
package training

import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.dalveren.foody.driver.th.R
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import tracking.ConsentTracker

/** The CA order guidance pop: what a CA order is, and a button that confirms it was read. */
class CATrainingView(private val pop: ConfirmDialog, activity: PopActivity) : PopView {
    /**
     * Inflated with no parent, so the root's own layout params from the XML are not applied until
     * the activity sets it as content.
     */
    private val root = LayoutInflater.from(activity).inflate(R.layout.pop_simple_notice, null)

    init {
        root.findViewById<TextView>(R.id.pop_notice_title).setText(R.string.ca_training_title)
        root.findViewById<TextView>(R.id.pop_notice_content).setText(R.string.ca_training_content)
        root.findViewById<Button>(R.id.pop_notice_confirm).apply {
            setText(R.string.ca_training_confirm)
            setOnClickListener {
                // -1 reports a positive choice to the requester's callback. It runs before finish
                // so the callback sees the pop while its activity is still open.
                ConsentTracker.trackClick(pop, -1)
                activity.finish()
            }
        }
    }

    override fun show(activity: PopActivity) {
        activity.setContentView(root)
    }
}
