/*
 * Turns a ConfirmDialog carrying MultiOrder data into a MultiAssignOrderPopView; createDialog
 * returns null, so no Dialog form is built here.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.order.assign.MultiAssignOrderPopView
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.MultiOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AssignMultiOrderFactory : PopFactory<MultiOrder>(MultiOrder::class.java) {

    /**
     * The Assign factories for single-food, single-SPX and warehouse-pickup orders compare against
     * the same "AssignOrderDialog" key. They differ from this one only in the data class given to
     * PopFactory. The comparison is exact and case-sensitive.
     */
    override fun matches(pop: ConfirmDialog): Boolean {
        return pop.popInfo.popKey == "AssignOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: MultiOrder, activity: PopActivity): PopView {
        return MultiAssignOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: MultiOrder, activity: Activity): Dialog? {
        return null
    }
}
