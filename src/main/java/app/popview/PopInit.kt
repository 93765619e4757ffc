package app.popview

import app.popview.factory.CATrainingFactory
import app.popview.factory.ConfirmDialogFactory
import app.popview.factory.HubIncomeSummaryFactory
import app.popview.factory.IncomeSummaryFeeDetailFactory
import app.popview.factory.IxnoTorRemindFactory
import app.popview.factory.PrileTiaSummaryFactory
import com.dalveren.android.popmanager.IPopManager
import com.dalveren.android.popmanager.PopInitConfig
import com.dalveren.android.popmanager.PopManager
import service.ServiceLocator

/**
 * Sets up the app's pops: registers the pop manager, built with the factory of each kind of pop.
 * Startup calls [register] before anything shows a pop. The pops' show rules (PopConfigManager)
 * and the order, auto-accept, action-sheet, date-picker and SLC factories join
 * this list as their files come into the build; until then no pop name has a show limit.
 */
object PopInit {

    fun register() {
        ServiceLocator.register(IPopManager::class.java) {
            PopManager(PopInitConfig(factories()) { emptyMap() })
        }
    }

    private fun factories() = listOf(
        ConfirmDialogFactory(),
        HubIncomeSummaryFactory(),
        IncomeSummaryFeeDetailFactory(),
        PrileTiaSummaryFactory(),
        IxnoTorRemindFactory(),
        CATrainingFactory(),
    )
}
