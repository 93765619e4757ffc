package ixnotor

import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.dalveren.foody.driver.popmanager.popactivity.popview.ixnotor.IxnoTorRemindInfo
import com.dalveren.foody.driver.th.R
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import tracking.ConsentTracker

/**
 * The dispatch reminder pop for one order: asks the driver to go on with the delivery. The button
 * reports -1, which opens the ongoing order; closing it any other way reports a cancel.
 */
class IxnoTorRemindView(private val pop: ConfirmDialog, data: IxnoTorRemindInfo, activity: PopActivity) : PopView {
    private val root = LayoutInflater.from(activity).inflate(R.layout.pop_simple_notice, null)

    init {
        root.findViewById<TextView>(R.id.pop_notice_title).setText(R.string.ixnotor_remind_title)
        root.findViewById<TextView>(R.id.pop_notice_content).text =
            activity.getString(R.string.ixnotor_remind_content, data.orderCode)
        root.findViewById<Button>(R.id.pop_notice_confirm).apply {
            setText(R.string.ixnotor_remind_confirm)
            setOnClickListener {
                ConsentTracker.trackClick(pop, -1)
                activity.finish()
            }
        }
    }

    override fun show(activity: PopActivity) {
        activity.setContentView(root)
    }
}
