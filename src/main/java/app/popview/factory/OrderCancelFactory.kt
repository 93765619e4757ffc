/*
 * Maps OrderCancelInfoBean pops to an OrderStackCancelView built from pop, data and activity;
 * createDialog returns null, so no Dialog is built.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.order.push.cancel.OrderCancelInfoBean
import app.delivery.OrderStackCancelView
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class OrderCancelFactory : PopFactory<OrderCancelInfoBean>(OrderCancelInfoBean::class.java) {
    override fun createView(pop: ConfirmDialog, data: OrderCancelInfoBean, activity: PopActivity): PopView? {
        // Although createView is declared to return PopView?, this body never returns null; it
        // constructs a new view on each call.
        return OrderStackCancelView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: OrderCancelInfoBean, activity: Activity): Dialog? {
        return null
    }

}
