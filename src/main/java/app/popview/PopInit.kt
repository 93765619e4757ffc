/*
 * register first initialises PopConfigManager and then gives ServiceLocator a lambda for
 * IPopManager. The PopManager, together with every pop factory, is built inside that lambda rather
 * than during register itself. The show-rule map also reaches PopInitConfig as a lambda. The
 * manager can therefore ask PopConfigManager for its map when it needs it, instead of holding a
 * copy fixed at registration.
 */
package app.popview

import app.popview.factory.ActionSheetDialogFactory
import app.popview.factory.AssignMultiOrderFactory
import app.popview.factory.AssignSingleFoodOrderFactory
import app.popview.factory.AssignSingleSPXOrderFactory
import app.popview.factory.AssignWarehousePickupOrderFactory
import app.popview.factory.AutoAcceptMultiOrderFactory
import app.popview.factory.AutoAcceptSingleFoodOrderFactory
import app.popview.factory.AutoAcceptSingleSPXOrderFactory
import app.popview.factory.AutoAcceptWarehousePickupOrderFactory
import app.popview.factory.CATrainingFactory
import app.popview.factory.ConfirmDialogFactory
import app.popview.factory.DatePickerFactory
import app.popview.factory.HubIncomeSummaryFactory
import app.popview.factory.IncomeSummaryFeeDetailFactory
import app.popview.factory.IxnoTorRemindFactory
import app.popview.factory.OrderCancelFactory
import app.popview.factory.OrderCompleteFactory
import app.popview.factory.OrderListDialogFactory
import app.popview.factory.PrileTiaSummaryFactory
import app.popview.factory.SlcTaskFactory
import app.popview.factory.UnresponsivePickupsFactory
import com.dalveren.android.popmanager.IPopManager
import com.dalveren.android.popmanager.PopInitConfig
import com.dalveren.android.popmanager.PopManager
import pop.manager.PopConfigManager
import service.ServiceLocator

/**
 * Sets up the app's pops: registers the pop manager, built with the factory of each kind of pop
 * and the show rules of each pop name that PopConfigManager keeps from the remote config. Startup
 * calls [register] before anything shows a pop.
 */
object PopInit {

    fun register() {
        // This comes before the registration, so the config manager is initialised before any
        // PopManager can ask it for the map.
        PopConfigManager.init()
        ServiceLocator.register(IPopManager::class.java) {
            // factories() runs only when this lambda runs, not when register is called.
            PopManager(PopInitConfig(factories()) { PopConfigManager.getConfigMap() })
        }
    }

    /**
     * Each call creates new factory instances and passes them to PopInitConfig in this order.
     */
    private fun factories() = listOf(
        ConfirmDialogFactory(),
        ActionSheetDialogFactory(),
        DatePickerFactory(),
        AssignSingleFoodOrderFactory(),
        AssignSingleSPXOrderFactory(),
        AssignMultiOrderFactory(),
        AssignWarehousePickupOrderFactory(),
        AutoAcceptSingleFoodOrderFactory(),
        AutoAcceptSingleSPXOrderFactory(),
        AutoAcceptMultiOrderFactory(),
        AutoAcceptWarehousePickupOrderFactory(),
        OrderListDialogFactory(),
        OrderCancelFactory(),
        OrderCompleteFactory(),
        SlcTaskFactory(),
        HubIncomeSummaryFactory(),
        IncomeSummaryFeeDetailFactory(),
        PrileTiaSummaryFactory(),
        IxnoTorRemindFactory(),
        CATrainingFactory(),
        UnresponsivePickupsFactory(),
    )
}
