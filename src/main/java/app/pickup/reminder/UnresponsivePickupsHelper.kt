/*
 * Checks for unresponsive pickups and reminds the driver with an in-app dialog or a system
 * notification. Each check runs in a background coroutine. It fetches the unresponsive pickups,
 * then the ongoing orders, and keeps only the pickups whose point name it can find in those
 * orders. It then moves to the main dispatcher and picks a dialog or a notification by foreground
 * state. Coming to the foreground sets a pending flag that resumeIfPending uses up, and popCount
 * keeps GpsEnableDetector disabled while any reminder dialog is open.
 */
package app.pickup.reminder

import popstrategy.ActivityPopStrategy
import popup.PopRequest
import app.config2.AppStateManager
import app.config2.DeepLinkUrls
import dispatchers.AppDispatchers
import app.delivery.OrderConfirmDialogManager
import popcore.ConfirmDialog
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import logging.Logger2
import app.notification.WebUrlNotifyHandler
import app.resource.ResourceUtils
import chat2.NotificationData
import chat2.UrlPushInfo
import com.dalveren.foody.driver.order.business.model.GetUnresponsivePickupsRsp
import com.dalveren.foody.driver.order.push.unresponsive.UnresponsivePickupInfo
import com.dalveren.foody.driver.order.push.unresponsive.UnresponsivePickupsInfo
import com.dalveren.foody.driver.th.R
import delivery.LocationReporter
import delivery2.DeliveryListParser.UnionDeliveryItem
import gps.GpsEnableDetector
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UnresponsivePickupsHelper : AppStateManager.AppStateListener, ForegroundTracker.ForegroundListener {

    private const val TAG = "UnresponsivePickupsHelper"
    /**
     * Set by onForeground and cleared only by resumeIfPending, so a check waits until resume is
     * signalled after the app comes to the foreground.
     */
    private var pendingShow = false
    /**
     * Counts reminder dialogs shown but not yet counted as dismissed. It goes up in showDialog and
     * down one second after each dismissal.
     */
    private var popCount = 0

    override fun onBackground() {

    }

    override fun onForeground() {
        pendingShow = true
    }

    /**
     * The flag is cleared before the check starts, so several resume calls after one foreground
     * event start only one check.
     */
    override fun resumeIfPending() {
        if (pendingShow) {
            pendingShow = false
            checkAndShowPickups()
        }
    }

    /**
     * Both listeners are this object, and neither onForeground nor resumeIfPending can fire until
     * this has run.
     */
    fun registerListeners() {
        AppStateManager.registerListener(this)
        ForegroundTracker.registerListener(this)
    }

    fun checkAndShowPickups() {
        // GlobalScope does not bind the check to any screen. Each early return below ends the
        // check silently.
        GlobalScope.launch(AppDispatchers.io) {

            val unresponsiveRsp = fetchUnresponsivePickups()
            // Null here covers both a failed request and a successful one with no data.
            if (unresponsiveRsp == null || unresponsiveRsp.pickups.isNullOrEmpty()) {
                Logger2.debug(TAG) { "no unresponsive pickups." }
                return@launch
            }

            val ongoingOrders = fetchOngoingOrders()
            if (ongoingOrders.isNullOrEmpty()) {
                Logger2.info(TAG) { "no ongoing orders." }
                return@launch
            }

            // Null when no pickup could be matched to a non-blank name in the ongoing orders.
            val unresponsiveInfo = buildUnresponsiveInfo(ongoingOrders, unresponsiveRsp)

            if (unresponsiveInfo == null) {
                Logger2.info(TAG) { "get pickup point name failed." }
                return@launch
            }

            withContext(AppDispatchers.main) {
                // Foreground state is read after both network calls, not when the check started.
                if (AppStateManager.isForeground()) {
                    showDialog(unresponsiveInfo)
                } else {
                    // Comparing with true treats a null toggle as off. For example, toggles null,
                    // false and true give true.
                    val hasToggle = unresponsiveInfo.pickups.any { it.reassignToggleEnabled == true }
                    showNotification(hasToggle)
                }
            }
        }
    }

    private suspend fun fetchUnresponsivePickups(): GetUnresponsivePickupsRsp? {
        val result = LocationReporter.getUnresponsivePickups()
        return if (result.isSuccess) {
            Logger2.debug(TAG) { "get unresponsive pickups success." }
            // A successful result with a null body also returns null, which the caller treats as
            // no pickups.
            result.getOrNull()?.data
        } else {
            Logger2.error(TAG) { "get unresponsive pickups failed. ${result.exceptionOrNull()?.message}" }
            null
        }
    }

    private suspend fun fetchOngoingOrders(): List<UnionDeliveryItem?>? {
        val result = LocationReporter.getOngoingOrders()
        return if (result.isSuccess) {
            Logger2.debug(TAG) { "get ongoing orders success." }
            result.getOrNull()?.data?.deliveries
        } else {
            Logger2.error(TAG) { "get ongoing orders failed. message=${result.exceptionOrNull()?.message}" }
            null
        }
    }

    private fun buildUnresponsiveInfo(
        orders: List<UnionDeliveryItem?>,
        rsp:GetUnresponsivePickupsRsp
    ): UnresponsivePickupsInfo? {
        val list = mutableListOf<UnresponsivePickupInfo>()
        // Pickups with a blank id, a null service type, or no name found are dropped, and the rest
        // keep their response order.
        rsp.pickups?.forEach {pickup->
            val pid = pickup.id
            val stype = pickup.serviceType
            if (pid.isNullOrBlank() || stype == null) {
                return@forEach
            }

            findPickupPointName(orders, pid, stype)?.let { name ->
                if (name.isNotBlank()) {
                    list.add(
                        UnresponsivePickupInfo(
                            id = pid,
                            serviceType = stype,
                            reassignToggleEnabled = pickup.reassignToggleEnabled,
                            name = name
                        )
                    )
                }
            }

        }

        return if (list.isNotEmpty()) {
            UnresponsivePickupsInfo(pickups = list)
        } else null
    }

    private fun findPickupPointName(
        orders: List<UnionDeliveryItem?>,
        id: String,
        serviceType: Int
    ): String? {
        // Service type 5: the name comes from the pickup order's address.
        if (serviceType == 5) {
            // Service type 5 only searches pickup orders, and the first match decides.
            return orders.find {
                it?.pickupOrder?.id == id
            }?.pickupOrder?.pickupAddress?.name
        }


        // For other types, the first delivery order whose content id matches decides. If its name
        // is null, null is returned without looking at later matches.
        for (item in orders) {
            val deliveryOrders = item?.deliveryOrders ?: continue
            for (order in deliveryOrders) {
                val matched = order.deliveryOrderContent?.id == id
                if (!matched) continue
                // Service type 1 uses the store name, others the pickup address.
                return if (serviceType == 1) {
                    order.store?.name
                } else {
                    order.deliveryOrderContent?.pickUpAddress?.name
                }
            }
        }
        return null
    }

    private fun showDialog(info: UnresponsivePickupsInfo) {
        // The count rises before the pop request, so a pending dismissal of an earlier dialog
        // cannot bring it to zero while this one shows.
        popCount++
        Logger2.debug(TAG) { "popCount $popCount when show" }
        GpsEnableDetector.disable()
        // Uses the same dialog name as the PopRequest below.
        OrderConfirmDialogManager.hideDialog("UnresponsivePickupsDialog", null)
        val popRequest = PopRequest(
            dialogInfo = "UnresponsivePickupsDialog",
            extra = info,
            highPriority = false,
            popDismissListener = DialogDismissListener()
        )
        val popUtil = ActivityPopStrategy()
        popUtil.show(popRequest)
    }

    private fun showNotification(hasToggle: Boolean) {
        Logger2.debug(TAG) { "show notification for unresponsive pickups." }
        val appContext = AppContextHolder.getAppContext()

        val title = appContext.getString(R.string.unresponsive_reminder_title)

        // Chooses the with-impact wording only when at least one pickup has reassignment enabled.
        val content = if (hasToggle) {
            ResourceUtils.getResString(R.string.slow_reminder_with_impact_notification_content)
        } else {
            ResourceUtils.getResString(R.string.slow_reminder_without_impact_notification_content)
        }

        val homeUrl = DeepLinkUrls.getDriverHomeUrl()

        // The notification carries the driver home deep link as its push URL.
        val notificationData = NotificationData(title, content, UrlPushInfo(homeUrl))

        WebUrlNotifyHandler.show(notificationData)
    }

    /**
     * Not an inner class, but it can still update popCount because that belongs to the enclosing
     * object.
     */
    class DialogDismissListener : ConfirmDialog.PopDismissListener {
        override fun onDismiss(dialog: ConfirmDialog) {
            GlobalScope.launch(AppDispatchers.main.immediate) {
                Logger2.debug(TAG) { "UnresponsivePickupsDialog onDismiss" }
                // If a new dialog shows during this second, popCount goes from 1 to 2 and then
                // back to 1, so GPS detection stays off.
                delay(1000)
                popCount--
                Logger2.debug(TAG) { "popCount $popCount when dismiss" }
                // Using less than or equal also re-enables detection when the count has dropped
                // below zero.
                if (popCount <= 0) {
                    GpsEnableDetector.enable()
                    GpsEnableDetector.notifyGpsChanged()
                }
            }
        }
    }
}
