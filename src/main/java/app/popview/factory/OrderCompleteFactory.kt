/*
 * Maps OrderCompleteInfo pops to a CompleteOrderPopView built from pop, data and activity.
 * createDialog returns null, and matches keeps PopFactory's default since it is not overridden.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.delivery.CompleteOrderPopView
import popfactory.PopFactory
import com.dalveren.foody.driver.order.push.complete.OrderCompleteInfo
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class OrderCompleteFactory : PopFactory<OrderCompleteInfo>(OrderCompleteInfo::class.java) {
    override fun createView(pop: ConfirmDialog, data: OrderCompleteInfo, activity: PopActivity): PopView {
        return CompleteOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: OrderCompleteInfo, activity: Activity): Dialog? {
        return null
    }

}
