/*
 * Handles a push whose body is a KYC request JSON. It makes the same checks as the applicant
 * status processor: a null channel, a null body or a failed parse reports, marks the item read and
 * stops. A parsed status of 2 sets the locale refresh flag; there is no consent refetch here.
 */
package push.kyc

import app.driver.status.AccountRepository
import app.push.processor.PushHandler
import app.push.processor.PushMessageProcessor
import appconfig.AppConfigHolder
import com.dalveren.foody.push.service.PushSourceMessage
import logging.Logger2
import model.KycRequestModel
import report.ErrorReporter
import json.JsonUtils

class KycRequestPushProcessor : PushMessageProcessor {
    override fun onMessage(pushMessage: PushSourceMessage, isBatch: Boolean) {
        val channelId = pushMessage.data?.channel
        if (channelId == null) {
            reportError("KycRequest push error, [channelId] is null")
            PushHandler.reqPushItemRead(PushHandler.buildPushItem(pushMessage, isBatch))
            return
        }
        val dataBody = pushMessage.data?.body
        if (dataBody == null) {
            reportError("KycRequest push error, [push data body] is null")
            PushHandler.reqPushItemRead(PushHandler.buildPushItem(pushMessage, isBatch))
            return
        }
        Logger2.debug(TAG) {
            "receive kyc request push message. channel = $channelId, data = $dataBody."
        }
        val kycRequestModel = JsonUtils.fromJson(
            AppConfigHolder.instance().gson,
            dataBody,
            KycRequestModel::class.java
        )
        if (kycRequestModel == null) {
            reportError("KycRequest push error, [KycRequest] is null")
            PushHandler.reqPushItemRead(PushHandler.buildPushItem(pushMessage, isBatch))
            return
        }
        // Any other status, such as 1, parses but leaves the refresh flag unchanged, and the push
        // item is not marked read here.
        if (kycRequestModel.status == 2) {
            AccountRepository.LocaleManager.setNeedRefresh(true)
        }
    }

    fun reportError(msg: String) {
        ErrorReporter.report(Exception(msg))
    }

    companion object {
        private const val TAG = "KycRequestProcessor"
    }
}
