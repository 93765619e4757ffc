/*
 * Maps an "AssignOrderDialog" pop holding SpxWarehousePickupOrder data to a view built from pop,
 * data and activity; createDialog returns null.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.order.assign.AssignOrderPopView2 as WarehouseAssignOrderPopView
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.SpxWarehousePickupOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AssignWarehousePickupOrderFactory : PopFactory<SpxWarehousePickupOrder>(SpxWarehousePickupOrder::class.java){

    override fun matches(pop: ConfirmDialog): Boolean {
        return pop.popInfo.popKey == "AssignOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: SpxWarehousePickupOrder, activity: PopActivity): PopView {
        // WarehouseAssignOrderPopView is the import alias of AssignOrderPopView2, so the object
        // created here is that class.
        return WarehouseAssignOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: SpxWarehousePickupOrder, activity: Activity): Dialog? {
        return null
    }
}
