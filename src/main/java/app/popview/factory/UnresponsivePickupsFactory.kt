package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.confirmdialog.ConfirmDialogPresenter
import app.resource.ResourceUtils
import com.dalveren.foody.driver.order.push.unresponsive.UnresponsivePickupsInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.th.R
import dialogs.ConfirmDialogHelper
import popcore.ConfirmDialog
import popfactory.PopFactory
import popui.PopActivity
import popui.PopView

/**
 * The pickups the server waits on the driver at, shown as a confirm dialog: the reminder's title, the
 * pickup points' names and the notice the reminder's notification gives (with an impact when any
 * pickup may be reassigned).
 */
class UnresponsivePickupsFactory : PopFactory<UnresponsivePickupsInfo>(UnresponsivePickupsInfo::class.java) {
    override fun createView(pop: ConfirmDialog, data: UnresponsivePickupsInfo, activity: PopActivity): PopView =
        ConfirmDialogPresenter(pop, dialogInfo(data), activity)

    override fun createDialog(pop: ConfirmDialog, data: UnresponsivePickupsInfo, activity: Activity): Dialog? =
        ConfirmDialogHelper.build(pop, dialogInfo(data), activity)

    private fun dialogInfo(data: UnresponsivePickupsInfo): ConfirmDialogInfo {
        val names = data.pickups.joinToString(", ") { it.name }
        val notice = if (data.pickups.any { it.reassignToggleEnabled == true }) {
            R.string.slow_reminder_with_impact_notification_content
        } else {
            R.string.slow_reminder_without_impact_notification_content
        }
        return ConfirmDialogInfo(
            title = ResourceUtils.getResString(R.string.unresponsive_reminder_title),
            content = names + "\n" + ResourceUtils.getResString(notice),
            highLightContent = names,
            positiveTxt = ResourceUtils.getResString(R.string.ok),
            dialogType = 4
        )
    }
}
