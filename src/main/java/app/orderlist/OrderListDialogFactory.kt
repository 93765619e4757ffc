/*
 * Builds the order-list action sheet from a ConfirmDialog's config and item data. It hands back a
 * plain Dialog whose item taps and close button go to OrderListDialogListener.
 */
package app.orderlist

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import com.dalveren.foody.driver.popmanager.popactivity.popview.orderList.OrderListDialogInfo
import popcore.ConfirmDialog
import tracking.ConsentTracker

object OrderListDialogFactory {
    private fun finishOnCancel(pop: ConfirmDialog, activity: Activity, di: DialogInterface) {
        ConsentTracker.dismiss(pop)
        activity.finish()
    }

    fun createDialog(pop: ConfirmDialog, data: OrderListDialogInfo, activity: Activity): Dialog {
        val builder = ActionSheetDialog2.Builder()
                .addItems(data.items)
                .setCancelable(pop.config().isCancelable())
        val dialog = builder.build(activity)
        // This replaces the dialog's own cancel listener, so a back press or outside tap reports a
        // dismissal and finishes the activity instead of calling onCanceled.
        dialog.setOnCancelListener { di -> finishOnCancel(pop, activity, di) }
        dialog.listener = OrderListDialogListener(pop, activity)
        return dialog
    }
}
