/*
 * Maps a pop keyed "AutoAcceptOrderDialog" with MultiOrder data to a MultiOrderAutoAcceptPop;
 * createDialog returns null, so no Dialog is built.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.autoaccept.MultiOrderAutoAcceptPop
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.MultiOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AutoAcceptMultiOrderFactory : PopFactory<MultiOrder>(MultiOrder::class.java) {

    /**
     * AssignMultiOrderFactory takes the same MultiOrder class but checks for "AssignOrderDialog",
     * so for MultiOrder data this key check is what tells the two factories apart.
     */
    override fun matches(pop: ConfirmDialog): Boolean {
        return pop.popInfo.popKey == "AutoAcceptOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: MultiOrder, activity: PopActivity): PopView {
        return MultiOrderAutoAcceptPop(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: MultiOrder, activity: Activity): Dialog? {
        return null
    }
}
