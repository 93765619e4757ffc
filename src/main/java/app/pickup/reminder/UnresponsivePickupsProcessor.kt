/*
 * Handles slow-reminder pushes for unresponsive pickups. It parses the push body as PickupInfo,
 * logs the parsed info, and asks UnresponsivePickupsHelper to check and show pickups. On every
 * path, including a missing body or a failed parse, it marks the push item read through
 * PushProcessor, so a bad push is acknowledged rather than left pending.
 */
package app.pickup.reminder

import json.JsonUtils
import logging.Logger2
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.business.model.PickupInfo
import com.dalveren.foody.push.service.PushSourceMessage

object UnresponsivePickupsProcessor : PushMessageProcessor {
    private const val TAG = "UnresponsivePickupsProcessor"

    /**
     * Runs once, on first access to this object, so the helper's listeners are registered before
     * the first push is processed.
     */
    init {
        UnresponsivePickupsHelper.registerListeners()
    }

    override fun process(pushMessage: PushSourceMessage, isRetry: Boolean) {
        val body = pushMessage.data?.body
        if (body == null) {
            Logger2.error(TAG) { "ignore this slow reminder push because it's invalid." }
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, isRetry))
            return
        }

        val pickupInfo = JsonUtils.fromJson(Gsons.gson(), body, PickupInfo::class.java)
        if (pickupInfo == null) {
            Logger2.error(TAG) { "ignore this slow reminder push because parse it failed." }
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, isRetry))
            return
        }

        Logger2.info(TAG) {
            "receive a slow reminder push. id = ${pickupInfo.id}, serviceType = ${pickupInfo.serviceType}."
        }

        // The parsed pickup is only logged; the helper's check is called without it.
        UnresponsivePickupsHelper.checkAndShowPickups()

        PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, isRetry))
    }
}
