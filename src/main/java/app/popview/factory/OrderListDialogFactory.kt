/*
 * Builds an order list for OrderListDialogInfo, either as an OrderListPopup inside a PopActivity
 * or as a Dialog on a plain Activity.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.orderlist.OrderListDialogFactory as OrderListDialogBuilder
import app.orderlist.OrderListPopup
import popfactory.PopFactory
import com.dalveren.foody.driver.popmanager.popactivity.popview.orderList.OrderListDialogInfo
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class OrderListDialogFactory : PopFactory<OrderListDialogInfo>(OrderListDialogInfo::class.java) {
    override fun createView(pop: ConfirmDialog, data: OrderListDialogInfo, activity: PopActivity): PopView {
        return OrderListPopup(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: OrderListDialogInfo, activity: Activity): Dialog? {
        // OrderListDialogBuilder is app.orderlist.OrderListDialogFactory under an import alias.
        // The alias is needed because this class has the same simple name. The call hands Dialog
        // creation to that class's createDialog.
        return OrderListDialogBuilder.createDialog(pop, data, activity)
    }
}
