/*
 * Exposes the order-list action sheet as a PopView. The dialog is built once in init from the
 * pop's cancelability and items. show and hide only delegate to it, and hide skips dialogs that
 * are not showing.
 */
package app.orderlist

import android.app.Activity
import android.content.DialogInterface
import com.dalveren.foody.driver.popmanager.popactivity.popview.orderList.OrderListDialogInfo
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import tracking.ConsentTracker

class OrderListPopup(pop: ConfirmDialog, dialogInfo: OrderListDialogInfo, activity: Activity): PopView {
    companion object{
        fun finishOnCancel(pop: ConfirmDialog, activity: Activity, di: DialogInterface) {
            ConsentTracker.dismiss(pop)
            activity.finish()
        }
    }

    private val dialog: ActionSheetDialog2

    override suspend fun hide(activity: PopActivity) {
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun show(activity: PopActivity) {
        dialog.show()
    }

    init {
        dialog = ActionSheetDialog2.Builder()
                .addItems(dialogInfo.items)
                .setCancelable(pop.config().isCancelable())
                .build(activity)
        // This replaces the dialog's own cancel listener, so a back press or outside tap tells
        // ConsentTracker the pop was dismissed and finishes the activity, rather than reporting
        // onCanceled.
        dialog.setOnCancelListener { di -> OrderListPopup.finishOnCancel(pop, activity, di) }
        dialog.listener = OrderListPopupListener(pop, activity)
    }
}
