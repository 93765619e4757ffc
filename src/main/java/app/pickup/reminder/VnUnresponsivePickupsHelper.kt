/*
 * Tracks unresponsive pickup order codes for a reminder window and decides when to show or hide
 * that window. updateData keeps only the newest info by timestamp and strips codes already
 * removed. removeOrder trims the current info and hides the window once it is empty. If no info
 * exists yet, removeOrder caches the code instead, so a later update excludes it. register must be
 * called before the foreground and app-state callbacks arrive; onForeground sets a pending flag
 * that onConditionMet consumes.
 */
package app.pickup.reminder

import androidx.annotation.MainThread
import app.config2.AppStateManager
import dispatchers.AppDispatchers
import app.delivery.OrderConfirmDialogManager
import app.foreground.ForegroundTracker
import logging.Logger2
import com.dalveren.foody.driver.order.push.unresponsive.VnUnresponsivePickupsInfo
import com.dalveren.foody.push.service.PushSourceMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

object VnUnresponsivePickupsHelper : AppStateManager.AppStateListener, ForegroundTracker.ForegroundListener {
    private const val TAG = "VnUnresponsivePickupsHelper"
    /**
     * Caps removedOrderCodes so codes removed before any info arrives cannot pile up without
     * limit.
     */
    private const val MAX_REMOVED_CACHE_SIZE = 50

    /**
     * Timestamp of the last accepted update; an update with an older time is dropped.
     */
    private var lastUpdateTime = 0L
    private var currentOrderCode: String = ""
    private var showJob: Job? = null
    private var pendingShow = false
    private var currentInfo: VnUnresponsivePickupsInfo? = null
    private val pendingOrderCodes = ConcurrentLinkedQueue<String>()
    private val removedOrderCodes = ConcurrentLinkedQueue<String>()

    fun handlePushDetails(pushDetails: List<PushSourceMessage>) {
    }

    override fun onConditionMet() {
        Logger2.info(TAG) { "onConditionMet" }
        if (pendingShow) {
            pendingShow = false
            showWindow()
        }
    }

    fun register() {
        AppStateManager.registerListener(this)
        ForegroundTracker.registerListener(this)
    }

    private fun cacheRemovedOrder(orderCode: String) {
        Logger2.info(TAG) { "cacheRemovedOrder $orderCode" }
        removedOrderCodes.add(orderCode)
        // The oldest entries are evicted first; adding a 51st code polls one, leaving 50.
        while (removedOrderCodes.size > MAX_REMOVED_CACHE_SIZE) {
            removedOrderCodes.poll()
        }
    }

    private fun updateData(vnUnresponsivePickupsInfo: VnUnresponsivePickupsInfo?, updateTime: Long) {
        Logger2.info(TAG) { "orderCodeSize:${vnUnresponsivePickupsInfo?.orderCodes?.size}" }
        // Equal times are accepted. With lastUpdateTime 200, an update at 150 is dropped and one
        // at 200 replaces the info.
        if (lastUpdateTime > updateTime) {
            Logger2.warn(TAG) { "updateData drop vnUnresponsivePickupsInfo because there is a new one" }
            return
        }
        lastUpdateTime = updateTime
        GlobalScope.launch(AppDispatchers.dispatchers().immediate) {
            // Removes codes that removeOrder cached while currentInfo was null, so an order
            // already handled does not reappear.
            vnUnresponsivePickupsInfo?.orderCodes?.removeAll(removedOrderCodes)
            currentInfo = vnUnresponsivePickupsInfo
            showWindow()
        }
    }

    fun removeOrder(orderCode: String) {
        Logger2.info(TAG) { "removeOrder vnUnresponsivePickupsInfo: ${currentInfo?.orderCodes?.size} remove: $orderCode" }
        if (orderCode.isEmpty()) {
            Logger2.error(TAG) { "removeOrder orderCode is empty" }
            return
        }
        GlobalScope.launch(AppDispatchers.dispatchers().immediate) {
            val tempInfo = currentInfo
            // When no info exists yet, the code is remembered for the next updateData.
            if (tempInfo == null) {
                cacheRemovedOrder(orderCode)
            } else {
                tempInfo.orderCodes?.remove(orderCode)
                // A null or empty code list hides the window; otherwise the window is shown again
                // with the remaining codes.
                if (tempInfo.orderCodes.isNullOrEmpty()) {
                    Logger2.info(TAG) {
                        "hide this slow reminder push because it's orderSize:${tempInfo.orderCodes?.size}"
                    }
                    hideWindow()
                } else {
                    showWindow()
                }
            }
        }
    }

    @MainThread
    private fun showWindow() {
    }

    @MainThread
    private fun hideWindow() {
        Logger2.info(TAG) { "hideWindowAndCancelShowJob" }
        // Cancels any scheduled show so the window cannot reappear after it has been hidden.
        showJob?.cancel()
        showJob = null
        OrderConfirmDialogManager.hideDialog("VnUnresponsivePickupsDialog", null)
    }

    fun clearCurrentInfo() {
        currentInfo = null
    }

    override fun onBackground() {
    }

    /**
     * The window is shown only later, when onConditionMet sees this flag; the flag is reset there,
     * so it is shown once per foreground.
     */
    override fun onForeground() {
        pendingShow = true
    }
}
