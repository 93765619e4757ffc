/*
 * Turns pushes from FCM, the core server and WebSocket into PushActionLog entries and hands them
 * to PushActionLogger. Each report also bumps an ErrorMonitorReporter counter for its source.
 * Every builder takes the user id from the current login state and stamps fdTime with the device
 * time. A message without its id yields no log. Missing optional fields become empty strings.
 */
package app.push.processor

import androidx.annotation.AnyThread
import app.login.LoginStateRegistry
import app.pushlog.PushActionLog
import app.pushlog.PushActionLogger
import time.TimeProvider
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.Notification
import error.monitor.ErrorMonitorReporter
import fcm.FcmReportParams

/**
 * 上报 PushProcessor 收到的推送消息
 */
internal object PushReporter {
    //region 生成 PushActionLog 实例
    /*
    * 构建fcm离线消息上报日志
    * */
    private fun buildFcmReport(message: FcmNotiMessage, params: FcmReportParams): PushActionLog {
        // The source is always NotiSSOffline. vspxDetail carries the text of params.detail, and
        // notiSSTime is the message's own cTime.
        return PushActionLog(
            source = PushSourceType.NotiSSOffline.type,
            pushSeqId = message.traceId,
            userId = LoginStateRegistry.current().userId.toString(),
            notiSSTime = message.cTime,
            fdTime = TimeProvider.getCurrentDeviceTimestamp().toString(),
            vspxDetail = params.detail.toString()
        )
    }

    /*
    *  构建wss 消息上报
    * */
    private fun buildPushDetailReport(pushSourceMessage: PushSourceMessage, isProcess: Boolean) : PushActionLog? {
        // A message without seqId produces no log. reportPushDetails then leaves it out of the
        // list.
        val pushId = pushSourceMessage.seqId ?: return null
        // vspxDetail holds the channel number as text, so channel 3 is logged as "3", or "" when
        // there is no data.
        return PushActionLog(
            source = pushSourceMessage.sourceType.type,
            pushSeqId = pushId,
            userId = LoginStateRegistry.current().userId.toString(),
            notiSSTime = pushSourceMessage.data?.create_time ?: "",
            fdTime = TimeProvider.getCurrentDeviceTimestamp().toString(),
            vspxDetail = pushSourceMessage.data?.channel?.toString() ?: "",
            isProcess = isProcess
        )
    }

    /*
    * 构建 Core 消息上报
    * */
    private fun buildNotificationReport(notification: Notification): PushActionLog? {
        // With no trace id no log is built. Because reportNotification bumps the online counter
        // before building, a notification without a trace id is still counted.
        val traderId = notification.trace_context?.trace_id ?: return null
        return PushActionLog(
            source = PushSourceType.NotiSSOnline.type,
            pushSeqId = traderId,
            userId = LoginStateRegistry.current().userId.toString(),
            notiSSTime = notification.ctime?.toString()  ?: "",
            fdTime = TimeProvider.getCurrentDeviceTimestamp().toString(),
            vspxDetail = notification.taskid?.toString() ?: ""
        )
    }
    //endregion

    //region 上报
    /*
    * 上报 noti ss offline
    * */
    @AnyThread
    fun reportFcmMessage(
        notification: FcmNotiMessage,
        params: FcmReportParams
    ) {
        //更新上报指标数据
        ErrorMonitorReporter.trackNotiSSOfflinePush()
        // The offline counter is incremented before the log is built, so a failure while building
        // the log would leave the count raised.
        val report = buildFcmReport(notification, params) //生成fcm的上报实体
        PushActionLogger.log(report)
    }

    /*
    * 上报来自 Core 的推送消息 online
    * */
    @AnyThread
    fun reportNotification(notification: Notification) {
        //更新上报指标数据
        ErrorMonitorReporter.trackNotiSSOnlinePush()
        // The log is written only when a trace id was present.
        val reportData = buildNotificationReport(notification)
        if (reportData != null) {
            PushActionLogger.log(reportData) //上报
        }
    }

    /*
    * 上报来自 wss 的推送消息
    * */
    @AnyThread
    fun reportPushDetails(
        details: List<PushSourceMessage>,
        isProcess: Boolean
    ) {
        // An empty list returns before any counter is touched.
        if (details.isEmpty()) {
            return
        }
        val reportDataList = mutableListOf<PushActionLog>()
        for (pushDetail in details) {
            // The same isProcess flag is applied to every entry in the list.
            val reportData = buildPushDetailReport(pushDetail, isProcess) //上报日志实体
            reportData?.let {
                reportDataList.add(it)
            }
        }

        reportDataList.forEach {
            // Only FoodyOnline entries count as WebSocket online. Every other source type counts
            // toward the offline counter, and each entry is counted before it is logged.
            if (it.source == PushSourceType.FoodyOnline.type) {
                ErrorMonitorReporter.trackWssOnlinePushEvent()
            } else {
                ErrorMonitorReporter.trackWssOfflinePushEvent()
            }
            PushActionLogger.log(it)
        }
    }
    //endregion
}
