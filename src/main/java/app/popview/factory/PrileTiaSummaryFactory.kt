/*
 * Maps PrileTiaSummaryInfo pops, imported under the alias PrileTiaSummaryUIBean, to a
 * PrileTiaSummaryView and builds no Dialog.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.order.hub.model.PrileTiaSummaryInfo as PrileTiaSummaryUIBean
import priletia.PrileTiaSummaryView
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

/**
 * The class literal passed to PopFactory is PrileTiaSummaryInfo's own, because the alias names
 * that same type and not a separate one.
 */
class PrileTiaSummaryFactory : PopFactory<PrileTiaSummaryUIBean>(PrileTiaSummaryUIBean::class.java) {
    override fun createView(pop: ConfirmDialog, data: PrileTiaSummaryUIBean, activity: PopActivity): PopView? {
        // PrileTiaSummaryView takes only pop and data; the activity argument goes unused.
        return PrileTiaSummaryView(pop, data)
    }

    override fun createDialog(pop: ConfirmDialog, data: PrileTiaSummaryUIBean, activity: Activity): Dialog? {
        return null
    }
}
