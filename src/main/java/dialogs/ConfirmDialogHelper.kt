package dialogs

import android.app.Activity
import android.app.Dialog
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import pop.manager.PopDialogFactory
import popcore.ConfirmDialog
import tracking.ConsentTracker

/**
 * Builds a [ConfirmDialogInfo] pop as a dialog on the caller's activity: each button reports its
 * click and closes the dialog when its info says so. Cancel and dismiss are reported by the pop.
 */
object ConfirmDialogHelper {
    fun build(pop: ConfirmDialog, data: ConfirmDialogInfo, activity: Activity): Dialog? {
        val builder = PopDialogFactory.buildDialog(data) ?: return null
        if (data.positiveTxt.isNotBlank()) {
            builder.setPositiveButton(data.positiveTxt, { _, which -> ConsentTracker.trackClick(pop, which) },
                dismiss = data.posDismissAfterClick)
        }
        if (data.negativeTxt.isNotBlank()) {
            builder.setNegativeButton(data.negativeTxt, { _, which -> ConsentTracker.trackClick(pop, which) },
                dismiss = data.negDismissAfterClick)
        }
        return builder.setCancelable(pop.getInfo2().isCancelable()).build(activity)
    }
}
