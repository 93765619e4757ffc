/*
 * Maps an "AssignOrderDialog" pop whose data is a SingleFoodOrder to a FoodAssignOrderPopView;
 * createDialog returns null, so no standalone Dialog is built for this type.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.order.assign.FoodAssignOrderPopView
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.SingleFoodOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AssignSingleFoodOrderFactory : PopFactory<SingleFoodOrder>(SingleFoodOrder::class.java){

    /**
     * A pop keyed "AutoAcceptOrderDialog" fails this check even with SingleFoodOrder data;
     * AutoAcceptSingleFoodOrderFactory compares against that key for the same data class.
     */
    override fun matches(pop: ConfirmDialog): Boolean {
        return pop.popInfo.popKey == "AssignOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: SingleFoodOrder, activity: PopActivity): PopView {
        return FoodAssignOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: SingleFoodOrder, activity: Activity): Dialog? {
        return null
    }
}
