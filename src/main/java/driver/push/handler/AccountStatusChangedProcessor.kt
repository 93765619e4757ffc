/*
 * Handles account-change pushes by parsing the body into AccountChangeInfo, then branching on the
 * employment status values in the app-wide io scope. A status of 2 calls confirmStatus, which
 * fetches the status again from AccountRepository and shows the terminated notification only when
 * the fetch confirms it. A move from 4 to 3 may open onboarding guidance and refreshes the account
 * status, and any other change refreshes restrictions. Every path, including a missing or
 * unparsable body, ends by marking the push item read.
 */
package driver.push.handler

import androidx.annotation.WorkerThread
import dispatchers.AppDispatchers
import app.debounce.containsCountry
import app.debounce.philippinesCode
import app.driver.status.AccountRepository
import app.foreground.ForegroundTracker
import json.JsonUtils
import logging.Logger2
import app.login.AppScope
import result.ApiResult
import app.notification.WebUrlNotifyHandler
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.resource.ResourceUtils
import service.ServiceLocator
import chat2.NotificationData
import chat2.UrlPushInfo
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.service.PushSourceMessage
import kotlinx.coroutines.launch

object AccountStatusChangedProcessor : PushMessageProcessor {
    private const val TAG = "AccountStatusChangedProcessor"

    override fun onPushMessageReceived(pushMessage: PushSourceMessage, isRead: Boolean) {
        val body = pushMessage.data?.body

        // A missing body or a parse failure still marks the push read, so it is not left unread.
        if (body == null){
            Logger2.debug(TAG){ "ignore this push about account because it's invalid." }
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage,isRead))
            return
        }

        val accountInfo = JsonUtils.fromJson(Gsons.gson, body, AccountChangeInfo::class.java)

        if (accountInfo == null){
            Logger2.debug(TAG){ "ignore this push about account because parse it failed." }
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage,isRead))
            return
        }

        Logger2.info(TAG){ "receive a push about account. $accountInfo." }

        // The branch work runs asynchronously on io, so the read request below is sent without
        // waiting for it to finish.
        AppScope.launch(AppDispatchers.io) {
                // employment status 2 means terminated
                if (accountInfo.employmentStatus != 2){
                    // Only the exact pair of old 4 and new 3 enters here. For example, old 1 and
                    // new 3 falls through to the restriction refresh.
                    if (accountInfo.isTerminated()){
                        Logger2.info(TAG){ "onPushMessageReceived() >>> first active driver" }
                        // The guidance is skipped when containsCountry(philippinesCode) is true,
                        // but the status refresh below still runs.
                        if (!containsCountry(philippinesCode)) {
                            // In the foreground the React page opens directly. In the background a
                            // notification with a deep link to the same page is shown instead. If
                            // no React service is registered, nothing opens.
                            if (ForegroundTracker.isForeground()) {
                                val rn = ServiceLocator.getService(IReactService::class.java)
                                rn?.openPage("@shopee-rn/main/FIRST_ENTRY_GUIDANCE")
                            } else {
                                val dialogInfo = NotificationData<UrlPushInfo>(
                                    title =ResourceUtils.getResString(R.string.signup_onboard_dialog_title),
                                    content = ResourceUtils.getResString(R.string.signup_onboard_dialog_msg),
                                    mPushInfo = UrlPushInfo("foody://driver/rn/@shopee-rn/main/FIRST_ENTRY_GUIDANCE")
                                )
                                WebUrlNotifyHandler.show(dialogInfo)
                            }
                        }
                        AccountRepository.refreshStatus(false)
                    }else{
                        Logger2.info(TAG){ "onPushMessageReceived() >>> check restriction changed " }
                        RestrictionStatusProcessor.refreshRestriction()
                    }
                }else{
                    Logger2.error(TAG){ "onPushMessageReceived() >>> on receiving terminate status, make confirm" }
                    confirmStatus()
                }
        }

        PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, isRead))
    }

    @WorkerThread
    suspend fun confirmStatus(){
        Logger2.info(TAG){ "confirmStatus() >>> start fetching" }
        val ret = AccountRepository.fetchStatus()

        when(ret){
            is ApiResult.Success -> {
                val status = ret.data.status
                if (status != 2){
                    Logger2.info(TAG){ "confirmStatus() >>> not TERMINATE status[$status], do nothing" }
                    return
                }
                Logger2.error(TAG){ "confirmStatus() >>> fetched success but status is Terminate" }
                showTerminatedDialog()
            }
            is ApiResult.Failure -> {
                val error = ret.exception
                // A BizException with code 1005 is handled the same way as a fetched status of 2.
                // Any other failure is only logged and shows nothing.
                if (error is BizException && error.code == 1005){
                    Logger2.error(TAG){ "confirmStatus() >>> fetched error as expected" }
                    showTerminatedDialog()
                    return
                }
                Logger2.error(TAG){ "confirmStatus() >>> fetched error out of expect, details:\n" + ret.exception }
            }
        }
    }

    // employment status moved from 4 to 3
    fun AccountChangeInfo.isTerminated():Boolean{
        // Both values must match, so a null in either field yields false.
        return oldEmploymentStatus == 4 &&
                employmentStatus == 3
    }

    /**
     * The notification carries only a title and content, with no push info attached.
     */
    fun showTerminatedDialog() {
        val dialogInfo = NotificationData<UrlPushInfo>(
            title = ResourceUtils.getResString(R.string.pn_driver_terminated_title),
            content = ResourceUtils.getResString(R.string.pn_driver_terminated_content),
        )
        WebUrlNotifyHandler.show(dialogInfo)
    }
}
