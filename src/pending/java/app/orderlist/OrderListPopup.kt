package app.orderlist

import android.app.Activity
import android.content.DialogInterface
import com.dalveren.foody.driver.popmanager.popactivity.popview.orderList.OrderListDialogInfo
import popmodel.ConfirmDialog
import popview.PopActivity
import popview.PopView
import tracking.ConsentTracker

class OrderListPopup(pop: ConfirmDialog, dialogInfo: OrderListDialogInfo, activity: Activity): PopView {
    companion object{
        fun finishOnCancel(pop: ConfirmDialog, activity: Activity, di: DialogInterface) {
            ConsentTracker.dismiss(pop)
            activity.finish()
        }
    }

    private val dialog: ActionSheetDialog2

    override fun onHide(activity: PopActivity) {
        // Dismissing is also skipped when the owner activity is invalid.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun onShow(activity: PopActivity) {
        dialog.show()
    }

    init {
        // Built eagerly so that onShow() and onHide() always have a dialog.
        dialog = ActionSheetDialog2.Builder()
                .addItems(dialogInfo.items)
                .setCancelable(pop.config().isCancelable())
                .build(activity)
        // This replaces the dialog's own cancel listener. A cancel reports a dismiss and finishes
        // the activity.
        dialog.setOnCancelListener { di -> OrderListPopup.finishOnCancel(pop, activity, di) }
        dialog.listener = OrderListPopupListener(pop, activity)
    }
}
