/*
 * Reacts to a restriction push by fetching the account status again on an IO coroutine and
 * comparing the driver's restriction status with the cached value read beforehand. The push
 * content itself is never read, so any push routed here triggers the same refresh. When the status
 * differs and the driver is not onboarding, a notification is shown only for moves across the
 * enabled boundary as DriverStatusChecker judges it.
 */
package driver.push.handler

import app.driver.status.AccountRepository
import app.driver.status.DriverStatusChecker
import app.notification.NullUriNotifyHandler
import app.push.processor.PushMessageProcessor
import app.resource.ResourceUtils
import chat2.NotificationData
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.service.PushSourceMessage
import result.ApiResult
import logging.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers

object RestrictionStatusProcessor : PushMessageProcessor {
    override fun onPushReceived(pushMessage: PushSourceMessage, isProtobuf: Boolean) {
        Logger2.log("RestrictionStatusChangedProcessor") {
            "receive a push about "
        }
        refreshRestriction()
    }


    /**
     * Public, so it can be called outside push handling; it returns at once and does its work on
     * GlobalScope, so callers get no result or completion signal.
     */
    fun refreshRestriction() {
        // Read before the fetch so the comparison is against the value held when this refresh
        // started.
        val oldStatus =
            AccountRepository.cachedAccountStatus().driverRestriction?.restrictionStatus
        GlobalScope.launch(AppDispatchers.io()) {
            val result = AccountRepository.fetchAccountStatus()
            // A failed fetch is dropped with no notification and no retry.
            if (result is ApiResult.Success) {
                // status 4 marks a driver that is still onboarding
                if (result.data.status == 4) {
                    Logger2.log("RestrictionStatusChangedProcessor") {
                        "onBoarding driver, ignore."
                    }
                    return@launch
                }

                val newStatus = result.data.driverRestriction?.restrictionStatus
                if (newStatus != oldStatus) {
                    Logger2.log("RestrictionStatusChangedProcessor") {
                        "restriction changed from : $oldStatus to $newStatus"
                    }
                    notifyRestrictionChange(oldStatus, newStatus)
                }
            }
        }
    }

    private fun notifyRestrictionChange(oldStatus: Int?, newStatus: Int?) {
        // Enabled to not enabled and not enabled to enabled each show their own title and content
        // pair; a change between two enabled or two non-enabled values shows nothing.
        if (DriverStatusChecker.isEnabledValue(oldStatus) && !DriverStatusChecker.isEnabledValue(
                newStatus
            )
        ) {
            NullUriNotifyHandler.show(
                NotificationData(
                    ResourceUtils.getResString(R.string.pn_driver_active_title),
                    ResourceUtils.getResString(R.string.pn_driver_active_content)
                )
            )
        } else if (!DriverStatusChecker.isEnabledValue(oldStatus) && DriverStatusChecker.isEnabledValue(
                newStatus
            )
        ) {
            NullUriNotifyHandler.show(
                NotificationData(
                    ResourceUtils.getResString(R.string.pn_driver_suspend_title),
                    ResourceUtils.getResString(R.string.pn_driver_suspend_content)
                )
            )
        }

    }
}
