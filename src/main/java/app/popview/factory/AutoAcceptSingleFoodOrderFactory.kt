/*
 * Maps an "AutoAcceptOrderDialog" pop with SingleFoodOrder data to an AutoAcceptPopView;
 * createDialog returns null, so no Dialog is offered.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.autoaccept.AutoAcceptPopView
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.SingleFoodOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AutoAcceptSingleFoodOrderFactory : PopFactory<SingleFoodOrder>(SingleFoodOrder::class.java){

    /**
     * AssignSingleFoodOrderFactory also takes SingleFoodOrder. Changing this string to
     * "AssignOrderDialog" would make both factories match the same pops.
     */
    override fun matches(pop: ConfirmDialog): Boolean {
        return pop.popInfo.popKey == "AutoAcceptOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: SingleFoodOrder, activity: PopActivity): PopView {
        return AutoAcceptPopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: SingleFoodOrder, activity: Activity): Dialog? {
        return null
    }
}
