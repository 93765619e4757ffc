/*
 * Wraps a confirm-style pop in a built dialog and ties its buttons and cancellation to tracking
 * and to finishing the hosting activity. The constructor builds the dialog once. Cancelling
 * records a cancel and finishes the activity. A button click records the click and finishes the
 * activity only when that button's dismiss flag is set. show displays the dialog and sends an
 * impression only for a "CancelOrderDialog" pop whose payload is a ConfirmDialogInfo. hide closes
 * it if it is showing.
 */
package app.confirmdialog

import android.app.Activity
import android.content.DialogInterface
import app.tracker.TrackerUtils
import com.google.gson.JsonObject
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import dialog.CellularDialog
import com.dalveren.apm.base.gson.append as putProperty
import popui.PopActivity
import popui.PopView
import popcore.ConfirmDialog
import pop.manager.PopDialogFactory
import tracking.ConsentTracker

class ConfirmDialogPresenter(pop: ConfirmDialog, dialogInfo: ConfirmDialogInfo, activity: Activity) :
    PopView {
    /**
     * Stays null when the factory builds nothing, and every step below uses ?., so show and hide
     * then do nothing.
     */
    private val dialog: CellularDialog?

    init {

        dialog = PopDialogFactory.buildDialog(dialogInfo)
            ?.setCancelable(pop.dialogConfig().cancelable(), { dialog ->
                dialog.dismissPopAndFinish(pop, activity)
            })
            ?.apply {
                // A blank or whitespace-only label adds no button, so a pop can have neither
                // button, one, or both.
                if (dialogInfo.positiveTxt.isNotBlank()) {
                    setPositiveButton(
                        dialogInfo.positiveTxt,
                        { dialog, which ->
                            dialog.onPositiveClick(pop, dialogInfo, activity, which)
                        },
                        dismiss = dialogInfo.posDismissAfterClick
                    )
                }

                if (dialogInfo.negativeTxt.isNotBlank()) {
                    setNegativeButton(
                        dialogInfo.negativeTxt,
                        { dialog, which ->
                            dialog.onNegativeClick(pop, dialogInfo, activity, which)
                        },
                        dismiss = dialogInfo.negDismissAfterClick
                    )
                }
            }
            ?.build(activity)
    }

    override fun show(activityPop: PopActivity) {
        dialog?.show()

        val info = activityPop.getInfo()
        // Other pop types are still shown above but send no impression.
        if (info == null || info.type() != "CancelOrderDialog") {
            return
        }
        val content = info.payload()
        if (content !is ConfirmDialogInfo) {
            return
        }
        val orderId = info.id()
        TrackerUtils.track(
            "foody_driver_dynamic_page_type",
            "order_cancellation_popup",
            operation = "impression",
            data = JsonObject()
                .putProperty("order_id", orderId)
                .putProperty("text", content.title),
        )
    }

    override suspend fun hide(activityPop: PopActivity) {
        // The dialog property is a val, so the null-checked value can be used directly for close.
        if (dialog?.isShowing == true) {
            dialog.close()
        }
    }
}

/**
 * Cancel path: the cancel is recorded before the activity finishes.
 */
private fun DialogInterface.dismissPopAndFinish(
    pop: ConfirmDialog,
    activity: Activity,
) {
    ConsentTracker.trackCancel(pop)
    activity.finish()
}

private fun DialogInterface.onPositiveClick(
    pop: ConfirmDialog,
    dialogInfo: ConfirmDialogInfo,
    activity: Activity,
    which: Int,
) {
    ConsentTracker.trackClick(pop, which)
    // This is the same flag passed as dismiss for the button, so the activity finishes only when
    // the dialog is also set to dismiss.
    if (dialogInfo.posDismissAfterClick) {
        activity.finish()
    }
}

private fun DialogInterface.onNegativeClick(
    pop: ConfirmDialog,
    dialogInfo: ConfirmDialogInfo,
    activity: Activity,
    which: Int,
) {
    ConsentTracker.trackClick(pop, which)
    if (dialogInfo.negDismissAfterClick) {
        activity.finish()
    }
}
