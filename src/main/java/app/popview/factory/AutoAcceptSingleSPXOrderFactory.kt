/*
 * Maps an "AutoAcceptOrderDialog" pop with SingleSPXOrder data to a SingleSPXAutoAcceptPop;
 * createDialog always yields null.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.autoaccept.SingleSPXAutoAcceptPop
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.SingleSPXOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AutoAcceptSingleSPXOrderFactory : PopFactory<SingleSPXOrder>(SingleSPXOrder::class.java) {

    /**
     * This factory shares the SingleSPXOrder class with AssignSingleSPXOrderFactory. Only the
     * popKey value compared here separates the pops this one accepts from the ones that one
     * accepts.
     */
    override fun matches(pop: ConfirmDialog): Boolean {
        return pop.popInfo.popKey == "AutoAcceptOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: SingleSPXOrder, activity: PopActivity): PopView {
        return SingleSPXAutoAcceptPop(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: SingleSPXOrder, activity: Activity): Dialog? {
        return null
    }
}
