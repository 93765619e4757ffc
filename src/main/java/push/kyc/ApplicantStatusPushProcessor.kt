/*
 * Handles a push whose body is an applicant status JSON. A missing channel, a missing body or an
 * unparsable body each report an error and mark the push item read, then stop. A parsed status of
 * 2 also refetches all consents, and every parsed status sets the locale refresh flag.
 */
package push.kyc

import app.driver.status.AccountRepository
import app.push.processor.PushHandler
import app.push.processor.PushMessageProcessor
import app.tos.ConsentFlowManager
import appconfig.AppConfigHolder
import com.dalveren.foody.push.service.PushSourceMessage
import logging.Logger2
import model.ApplicantStatusModel
import report.ErrorReporter
import json.JsonUtils

class ApplicantStatusPushProcessor: PushMessageProcessor {
    override fun onMessage(pushMessage: PushSourceMessage, isBatch: Boolean) {
        val channelId = pushMessage.data?.channel
        if (channelId == null) {
            reportError("ApplicantStatus push error, [channelId] is null")
            // The push item is marked read even though the message is dropped; the same step
            // follows each failed check below.
            PushHandler.reqPushItemRead(PushHandler.buildPushItem(pushMessage, isBatch))
            return
        }
        val dataBody = pushMessage.data?.body
        if (dataBody == null) {
            reportError("ApplicantStatus push error, [push data body] is null")
            PushHandler.reqPushItemRead(PushHandler.buildPushItem(pushMessage, isBatch))
            return
        }
        Logger2.debug(TAG) {
            "receive applicant status push message. channel = $channelId, data = $dataBody."
        }
        // A null result, from bad JSON or a null model, is handled the same as a missing body.
        val applicantStatus = JsonUtils.fromJson(
            AppConfigHolder.instance().gson,
            dataBody,
            ApplicantStatusModel::class.java
        )
        if (applicantStatus == null) {
            reportError("ApplicantStatus push error, [applicantStatus] is null")
            PushHandler.reqPushItemRead(PushHandler.buildPushItem(pushMessage, isBatch))
            return
        }
        if (applicantStatus.status == 2) { // KYC status updated -> refetch consents
            Logger2.debug(TAG) {
                "kyc status updates, re-fetch all consents"
            }
            ConsentFlowManager.refetchAllConsents()
        }
        // Runs for every parsed status, not only 2; status 1, for example, still sets the flag
        // without a consent refetch.
        AccountRepository.LocaleManager.setNeedRefresh(true)
    }

    /**
     * The Exception is created here, so the reported stack trace points to this processor and not
     * to the reporter.
     */
    fun reportError(msg: String) {
        ErrorReporter.report(Exception(msg))
    }

    companion object {
        private const val TAG = "ApplicantStatusProcessor"
    }
}
