/*
 * Takes in pushes from three sources and passes each one to the processors registered for it. FCM
 * messages go to every FCM processor. WebSocket batches go to processors queued by channel.
 * Core-server notifications go to processors keyed by task name or notification code. The register
 * methods fill these shared registries, so a processor only sees messages that arrive after it is
 * registered. Sync batches on channel 3 are cut down to their newest message, and the dropped ones
 * are acknowledged through PushItem read receipts sent on the IO dispatcher.
 */
package app.push.processor

import android.util.SparseArray
import app.foreground.AppContextHolder
import app.pickup.reminder.VnUnresponsivePickupsHelper
import time.TimeProvider
import com.dalveren.app.store.UISettingStore
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.driver.react.module.spp.NotiRegisterModule
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.Notification
import dispatchers.AppDispatchers
import java.util.concurrent.ConcurrentLinkedQueue
import com.dalveren.apm.base.gson.toJson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import service.ServiceLocator
import logging.Logger2
import notice.NotificationDispatcher
import pushdebug.PushDebugInfoSource
import request.NotificationRequest

/**
 * 推送数据处理中心
 */
internal object PushProcessor : IPushMessageService.PushMessageBatchListener, FcmNotiProcessor, NotificationDispatcher.Listener {

    private const val TAG = "Push#PushProcessor"

    //食物推送消息监听器，按渠道分组
    private var wssProcessorsMap = SparseArray<ConcurrentLinkedQueue<PushMessageProcessor>>()

    //Fcm 消息处理器
    private val fcmProcessors = ConcurrentLinkedQueue<FcmNotiProcessor>()

    //core消息监听器
    private var notiProcessors = MultiValueMap<String, NotiProcessor>()

    // region NotiSS
    override fun onFcmMessage(notiMessage: FcmNotiMessage) {

        // Debug builds log the whole message as JSON. Other builds log only its traceId, so
        // message contents stay out of release logs.
        if (AppContextHolder.debug) {
            Logger2.debug(TAG) {
                "[receive][noti] ${toJson(
                    notiMessage
                )}"
            }
        } else {
            Logger2.info(TAG) { "[receive][noti] ${notiMessage.traceId}" }
        }

        // Processors are called in the order they were registered. registerFcmProcessor skips one
        // that is already present, so each processor receives a message once.
        for (processor in fcmProcessors) {
            processor.onFcmMessage(notiMessage)
        }
    }
    // endregion

    //region WebSocket
    override fun onBatch(pushDetails: List<PushSourceMessage>, isSync: Boolean) {
        // The whole batch is recorded for push debugging before any filtering, channel 3 included.
        PushDebugInfoSource.record(pushDetails, isSync)

        // For a sync batch whose channel-3 messages have seq ids A, B and C in that order, only C
        // goes to the channel-3 processors. A and B are sent back as read without being processed.
        if (isSync) {
            //渠道类型为3的同步消息
            val sidePathList = pushDetails.filter { it.data?.channel == 3 }
            // 取列表的最后一个，忽略其他同渠道的消息
            val foodyProcess = sidePathList.lastOrNull()
            // Nothing in this block runs when the sync batch has no channel-3 message.
            foodyProcess?.let { latestSidePathMsg ->

                //只把最新消息分发给渠道3的处理器
                wssProcessorsMap[3]?.forEach {
                    it.onBatch(latestSidePathMsg, true)
                }

                //跳过处理的消息列表处理
                val skipList = sidePathList.toMutableList().apply { remove(foodyProcess) }

                // Skipped messages are built with isProcess true, so their read_type is 1. Any
                // message without a seq id is dropped by mapNotNull, so no receipt is sent for it.
                val skippedItemList = skipList.mapNotNull { buildPushItem(it, true) }

                //将被跳过处理的消息告知服务器 该消息已读
                reqPushRead2(skippedItemList)

                Logger2.debug(TAG) {
                    "[receive][food] ${latestSidePathMsg.sourceType.fix} sync pull log, " +
                        "process=${latestSidePathMsg.data?.seq_id}, skip=${skippedItemList.map { it.seq_id }}"
                }
            }

            // The helper runs only for sync batches and receives the full batch, all channels
            // included.
            VnUnresponsivePickupsHelper.handlePushDetails(pushDetails)
        }

        // 除同步的渠道3消息外，按渠道向下游分发来自wss的原始消息
        val allPushDetails = pushDetails.filter { !(it.data?.channel == 3 && isSync) }
        // Channel 3 is left out here only for sync batches. With channels 3, 3 and 5, a sync batch
        // dispatches only the 5 in this loop, while a live batch dispatches all three. Messages
        // with null data are skipped, and a channel with no registered queue reaches no one.
        allPushDetails.forEach { pushSourceMessage ->
            pushSourceMessage.data?.let { pushMessage ->
                val channel = pushMessage.channel
                Logger2.info(TAG) {
                    "[receive][food] ${pushSourceMessage.sourceType.fix} id=${pushMessage.seq_id} channel=$channel"
                }
                wssProcessorsMap[channel]?.forEach {
                    it.onBatch(pushSourceMessage, isSync)
                }
            }
        }
    }
    //endregion

    //region Core
    override fun onNotification(notification: Notification) {
        Logger2.info(TAG) { "[receive][CoreServer] code=${notification.noticode} task=${notification.task_name} cTime=${notification.ctime}" }
        // The show time is stored only when ctime is set; request, report and dispatch proceed either way.
        notification.ctime?.let { UISettingStore.setShowNotificationTime(it.toInt()) }
        // 在后台执行该通知 id 的请求
        val request = NotificationRequest(notification.id, 0L)
        // The request is launched and not awaited, so the report and the dispatch below go ahead
        // without waiting for it.
        GlobalScope.launch(AppDispatchers.background()) {
            request.execute()
        }

        //数据上报
        PushReporter.reportNotification(notification)

        NotiRegisterModule.checkIfNeedEmitToRn(notification)

        // 先按 taskName 分发，再按 noticode 分发
        if (notification.task_name?.isNotEmpty() == true) {
            Logger2.debug(TAG) { "[receive][CoreServer] process based on taskName" }
            // Processors registered under this task name run first. The noticode check below can
            // then run a second group for the same notification.
            notiProcessors[notification.task_name].forEach {
                it.onNotification(notification)
            }
        }
        //noticode 不为0时按 noticode 分发
        if (notification.noticode?.toInt() != 0) {
            // This branch runs for any noticode other than 0. Notification with task name "pay"
            // and noticode 7: dispatched under "pay", then again under "7". That second key
            // matches the text registerNotiProcessor builds from notiCode.
            Logger2.debug(TAG) { "[receive][CoreServer] process based on notiCode" }
            notiProcessors[notification.noticode.toString()].forEach {
                it.onNotification(notification)
            }
        }
    }
    //endregion

    //region 公用的方法
    /*
    * 
    * 获取来源类型
    * */
    private val PushSourceType.fix: String
        get() = when (this) {
            // The when has no else branch, so these four cases must cover every PushSourceType.
            // Each one is reduced to an online/offline label for the logs.
            PushSourceType.NotiSSOffline, PushSourceType.FoodyOffline -> "offline"
            PushSourceType.NotiSSOnline, PushSourceType.FoodyOnline -> "online"
        }

    /*
    * 将消息批量标记为已读
    * */
    private fun reqPushRead2(pushItemList: List<PushItem>?) {
        //如果为空直接返回
        if (pushItemList.isNullOrEmpty()) return
        //异步调用
        GlobalScope.launch(AppDispatchers.io()) {
            // If ServiceLocator returns no IPushMessageService, the safe call skips the request
            // and nothing is sent.
            ServiceLocator.get(IPushMessageService::class.java)?.reqPushRead(pushItemList)
        }
    }

    //订阅core server消息的推送，taskName 作为 key 并注册 Processor，taskName 为空时以 notiCode 作为 key
    fun registerNotiProcessor(processor: NotiProcessor) {
        // A processor with neither key could never be looked up, so it is not stored.
        if (processor.taskName.isNullOrEmpty() && processor.notiCode == 0) {
            return
        }
        // The task name takes precedence. A processor with taskName "x" and notiCode 5 is stored
        // only under "x", so it is reached only through the task-name dispatch.
        if (processor.taskName.isNullOrEmpty()) {
            notiProcessors.put(processor.notiCode.toString(), processor)
        } else {
            notiProcessors.put(processor.taskName.toString(), processor)
        }
    }

    //注册 fcm processor
    fun registerFcmProcessor(processor: FcmNotiProcessor) {
        Logger2.debug(TAG) { "[registerFcmNotiProcessor] start" }
        // The contains check keeps each processor in the queue at most once.
        if (!fcmProcessors.contains(processor)) {
            fcmProcessors.add(processor)
        }
    }

    //注册 wss processor，并将同一类型的 processor放在同一个 queue 中 统一管理
    fun registerWssProcessor(channel: Int, processor: PushMessageProcessor) {
        // The queue for a channel is created on first registration. Later processors for that
        // channel join the same queue, skipping any already present.
        if (wssProcessorsMap[channel] == null) {
            wssProcessorsMap.put(channel, ConcurrentLinkedQueue())
        }
        val processors = wssProcessorsMap[channel]
        if (processors?.contains(processor) == false) {
            processors.add(processor)
        }
    }

    //构建push 消息实体
    fun buildPushItem(pushMessage: PushMessage?, isProcess: Boolean): PushItem? {
        // Returns null when the message or its seq id is missing. The message's create_time is
        // passed along as the receive time.
        return pushMessage?.data?.seq_id?.let {
            it.createPushItem(isProcess, pushMessage.data?.create_time)
        }
    }

    //构建push item实例
    fun String.createPushItem(
        process: Boolean,
        receiveTime: String? = null
    ): PushItem {
        // receive_time is always the current device time. create_time uses the supplied time when
        // there is one and otherwise falls back to the same device time.
        val currentTime = TimeProvider.getCurrentDeviceTimestamp().toString()
        return PushItem(
            seq_id = this,
            read_type = process.status,
            create_time = receiveTime ?: currentTime,
            receive_time = currentTime
        )
    }

    //处理过的消息为1，否则为2
    private val Boolean.status: Int
        get() = if (this) 1 else 2

    /**
     * 发送 push item read 请求
     */
    fun reqPushItemRead(pushItem: PushItem?) {
        // A null item is ignored. Otherwise a one-item list goes to the same read request that
        // reqPushRead2 uses for batches.
        if (pushItem == null) return
        GlobalScope.launch(AppDispatchers.io()) {
            ServiceLocator.get(IPushMessageService::class.java)?.reqPushRead(listOf(pushItem))
        }
    }

    //endregion
}
