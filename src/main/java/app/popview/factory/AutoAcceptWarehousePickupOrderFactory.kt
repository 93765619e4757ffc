/*
 * Builds the auto-accept pop for a warehouse pickup order. matches admits only pops with that one
 * key. createView wraps the pop, the order and the activity in SpxWarehousePickupAutoAcceptPop,
 * and createDialog offers no plain Dialog form.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.autoaccept.SpxWarehousePickupAutoAcceptPop
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.SpxWarehousePickupOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AutoAcceptWarehousePickupOrderFactory : PopFactory<SpxWarehousePickupOrder>(SpxWarehousePickupOrder::class.java) {

    /**
     * Pairs with AssignWarehousePickupOrderFactory on the same data class. Only the
     * "AutoAcceptOrderDialog" key selects SpxWarehousePickupAutoAcceptPop.
     */
    override fun matches(pop: ConfirmDialog): Boolean {
        // The key must match exactly, including case; any other key is left to other factories.
        return pop.popInfo.popKey == "AutoAcceptOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: SpxWarehousePickupOrder, activity: PopActivity): PopView {
        return SpxWarehousePickupAutoAcceptPop(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: SpxWarehousePickupOrder, activity: Activity): Dialog? {
        // This factory has no Dialog form, so this pop exists only as a view inside PopActivity.
        return null
    }
}
