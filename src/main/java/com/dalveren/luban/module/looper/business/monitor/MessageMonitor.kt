/*
 * Records a timeline of main-looper work: the dispatch start and end callbacks time each message
 * by uptime and thread CPU clock, then sort it as a system, fat, aggregated short or normal entry,
 * and gaps between dispatches become idle entries. Entries are pooled copies of one reused scratch
 * record. Every enqueue into messageQueue is posted to a private HandlerThread, while snapshots
 * are read from worker threads. Calls must alternate onDispatchStart then onDispatchEnd, because
 * the end step reads times set by the start step and the next start measures idle time from the
 * previous end. Worker threads can also add externally timed fat records and pull the timeline up
 * to a deadline.
 */
package com.dalveren.luban.module.looper.business.monitor

import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.EventTracker
import com.dalveren.luban.module.looper.data.ExecutedMessageInfo
import java.util.concurrent.atomic.AtomicLong
import collector.MessageInspector
import collector.StackTraceCollector
import store.ExecutedMessagePool
import config.MonitorConfig
import monitor.Monitor
import threading.LooperHandler
import core.ExecutedMessageQueue
import core.MonitorRegistry

/**
 * callback receives stack traces of fat dispatched messages on the monitor thread;
 * isHasDispatchStart only seeds hasDispatchStart.
 */
internal class MessageMonitor(
    private val callback: Callback? = null,
    isHasDispatchStart: Boolean = false,
    override val isValid: Boolean = true
) : MonitorRegistry.Listener, Monitor {
    companion object {
        const val TAG = "LOOPER_MessageMonitor"
    }

    /**
     * Shared id source for dispatched messages, idle gaps and fat records; it is atomic because
     * recordFatMessage draws from it on worker threads.
     */
    private val idCounter = AtomicLong(0)
    override var hasDispatchStart: Boolean = isHasDispatchStart
    /**
     * False while a dispatch is running; volatile because getAllExecutedMessages reads it on a
     * worker thread to decide whether to append the in-flight message.
     */
    @Volatile
    private var idle = false

    /**
     * -1 means no dispatch has started or ended yet, and both recordIdleMessage and
     * getMessagesBeforeDeadline depend on that value.
     */
    private var dispatchStartTime = -1L
    private var dispatchEndTime = -1L
    /**
     * End of the latest recordFatMessage call, written from a worker thread, so an idle gap starts
     * after an externally recorded fat span rather than at the last dispatch end.
     */
    @Volatile
    private var fatRecordEndTime = -1L
    private var dispatchCpuStart: Long = 0
    private var dispatchCpuEnd: Long = 0

    /**
     * Scratch record reused for every dispatch; only pooled copies of it are enqueued, and it is
     * reset after each enqueueInfo.
     */
    private val currentMessage: ExecutedMessageInfo = ExecutedMessageInfo()

    /**
     * Entry currently absorbing consecutive short messages; enqueueInfo clears it, so any other
     * kind of entry ends the run.
     */
    private var aggregateInfo: ExecutedMessageInfo? = null

    /**
     * Start and wall time of the last element handed to the queue's listener, passed on in the
     * collection report.
     */
    private var lastMessageStartTime: Long = -1
    private var lastMessageWallTime: Long = -1

    /**
     * Dedicated thread started at construction; all queue writes and the fat-message callback run
     * on it.
     */
    private val handler: LooperHandler = LooperHandler(HandlerThread("MessageMonitor").run {
        start()
        this.looper
    })
    private val messageQueue: ExecutedMessageQueue<ExecutedMessageInfo> =
        ExecutedMessageQueue(
                MonitorConfig.messageQueueSize(), MonitorConfig.queueTimeWindow(), object :
                ExecutedMessageQueue.ElementListener<ExecutedMessageInfo> {
                override fun onElement(element: ExecutedMessageInfo?) {
                    lastMessageStartTime = element?.startTime ?: -1
                    lastMessageWallTime = element?.wallTime ?: -1
                }
            })
    /**
     * Built with the fat threshold; markStart and markEnd bracket each dispatch, and
     * latestStackTrace supplies traces for long messages.
     */
    private val stackTraceCollector: StackTraceCollector = StackTraceCollector(MonitorConfig.fatThreshold())

    /**
     * The collector starts before registration for dispatch callbacks, so it is already running
     * when the first markStart arrives.
     */
    override fun startMonitor() {
        LLog.i(TAG, "Message monitor start")
        stackTraceCollector.start()
        MonitorRegistry.register(this)
        MessageInspector.install()
    }

    /**
     * 该方法在Handler.dispatchMessage方法开始执行时回调
     */
    override fun onDispatchStart(msg: Any?) {
        idle = false
        // Start time and CPU time must be set before recordIdleMessage, which measures the gap up
        // to dispatchStartTime and the CPU used since the last end.
        stackTraceCollector.markStart(SystemClock.uptimeMillis())
        dispatchStartTime = SystemClock.uptimeMillis()
        dispatchCpuStart = SystemClock.currentThreadTimeMillis()
        recordIdleMessage()
        // The id is taken after any idle entry is recorded, so an idle gap gets a lower id than
        // the message that ends it.
        currentMessage.id = idCounter.getAndIncrement()
        stackTraceCollector.bindMessage(currentMessage.id)
    }

    /**
     * 该方法在Handler.dispatchMessage方法执行结束时回调
     */
    override fun onDispatchEnd(msg: Any?) {
        idle = true
        stackTraceCollector.markEnd()
        dispatchEndTime = SystemClock.uptimeMillis()
        dispatchCpuEnd = SystemClock.currentThreadTimeMillis()
        currentMessage.startTime = dispatchStartTime
        currentMessage.endTime = dispatchEndTime
        currentMessage.wallTime = currentMessage.endTime - currentMessage.startTime
        currentMessage.cpuTime = dispatchCpuEnd - dispatchCpuStart

        // The order of the checks matters: system messages are kept whatever their length and get
        // a stack only past the fat threshold, then come fat, then short, else normal. Example
        // with a fat threshold of 100 and an aggregate threshold of 10: 150 ms is FAT, 4 ms is
        // aggregated, 40 ms is NORMAL.
        val msgRealDuration = currentMessage.wallTime
        when {
            MessageInspector.isSystemMessage(msg) -> {
                // Uses the inspector's pending message when it has one, else the dispatched
                // object.
                fillMessageInfo(currentMessage, MessageInspector.pendingMessage() ?: msg)
                val executedMessageInfo = ExecutedMessagePool.obtainCopy(currentMessage)
                if (executedMessageInfo != null) {
                    executedMessageInfo.type = MessageType.SYSTEM
                    if (msgRealDuration > MonitorConfig.fatThreshold()) {
                        executedMessageInfo.stackTrace = stackTraceCollector.latestStackTrace()?.first ?: ""
                    }
                    enqueueInfo(executedMessageInfo)
                    MessageInspector.clearPending()
                }
            }
            msgRealDuration > MonitorConfig.fatThreshold() -> { // fat message
                fillMessageInfo(currentMessage, msg)
                val executedMessageInfo = ExecutedMessagePool.obtainCopy(currentMessage)
                if (executedMessageInfo != null) {
                    executedMessageInfo.type = MessageType.FAT
                    executedMessageInfo.stackTrace = stackTraceCollector.latestStackTrace()?.first ?: ""
                    enqueueInfo(executedMessageInfo)
                }

                // The trace string is read now, so the posted callback gets this message's trace
                // and not whatever the collector holds when the post runs.
                val stackTraceCopy = StringBuilder().append(stackTraceCollector.latestStackTrace()?.first ?: "").toString()
                handler.post(
                        {
                            // only call stack trace callback for message fat
                            callback?.onStackTrace(stackTraceCopy)
                        }
                )
            }
            // Short messages are merged into one entry instead of being enqueued one by one.
            msgRealDuration < MonitorConfig.aggregateThreshold() -> {
                aggregateMessage()
            }
            else -> {
                val executedMessageInfo = ExecutedMessagePool.obtainCopy(currentMessage)
                if (executedMessageInfo != null) {
                    executedMessageInfo.type = MessageType.NORMAL
                    enqueueInfo(executedMessageInfo)
                }
            }
        }
    }

    /**
     * Adds a FAT entry timed by the caller: the type goes into extra, and a null trace is stored
     * as empty.
     */
    @WorkerThread
    fun recordFatMessage(type: String, stackTrace: String?, startTime: Long, endTime: Long, cpuCost: Long) {
        val executedMessageInfo = ExecutedMessagePool.obtainWithId(idCounter.getAndIncrement())
        if (executedMessageInfo != null) {
            executedMessageInfo.type = MessageType.FAT
            executedMessageInfo.extra = type
            executedMessageInfo.stackTrace = stackTrace ?: ""
            executedMessageInfo.startTime = startTime
            executedMessageInfo.endTime = endTime
            executedMessageInfo.wallTime = endTime - startTime
            executedMessageInfo.cpuTime = cpuCost
            // Posted directly instead of through enqueueInfo, so an ongoing aggregate run and
            // currentMessage are left untouched.
            handler.post { messageQueue.enqueue(executedMessageInfo) }
            fatRecordEndTime = SystemClock.uptimeMillis()
        }

    }

    fun recordIdleMessage() {
        // idle message
        val idleStartTime = maxOf(dispatchEndTime, fatRecordEndTime)
        if (idleStartTime != -1L && dispatchStartTime - idleStartTime > MonitorConfig.idleThreshold()) {
            val executedMessageInfo = ExecutedMessagePool.obtain()
            if (executedMessageInfo != null) {
                executedMessageInfo.id = idCounter.getAndIncrement()
                executedMessageInfo.type = MessageType.IDLE
                executedMessageInfo.startTime = idleStartTime
                executedMessageInfo.endTime = dispatchStartTime
                executedMessageInfo.wallTime = executedMessageInfo.endTime - executedMessageInfo.startTime
                // Thread CPU time consumed between the previous dispatch end and this start.
                executedMessageInfo.cpuTime = dispatchCpuStart - dispatchCpuEnd
                enqueueInfo(executedMessageInfo)
            }
        }
    }

    /**
     * Every non-aggregate dispatch entry passes through here, which ends any aggregate run and
     * clears the scratch record for the next dispatch.
     */
    fun enqueueInfo(msg: ExecutedMessageInfo) {
        handler.post { messageQueue.enqueue(msg) }
        aggregateInfo = null
        currentMessage.reset()
    }

    /**
     * Only String and Message inputs fill details; any other type, including null, leaves the
     * fields as they are.
     */
    private fun fillMessageInfo(msgInfo: ExecutedMessageInfo, msg: Any?) {
        if (msg is String) {
            MessageInspector.fillInfo(msg, msgInfo)
        } else if (msg is Message) {
            msgInfo.handlerName = msg.target?.javaClass?.name ?: ""
            msgInfo.callbackName = msg.callback?.javaClass?.name ?: ""
            msgInfo.what = msg.what
        }
    }

    @WorkerThread
    private fun getAllExecutedMessages(): MutableList<ExecutedMessageInfo> {
        val ret = messageQueue.snapshot().toMutableList()
        // With an empty queue the running message is not appended either.
        if (ret.isEmpty()) return ret
        LLog.i(TAG, "getAllExecutedMsg, isIdle: $idle")
        // While a dispatch is in progress, adds a copy of it timed up to now, with a fresh stack
        // dump and marked Running.
        if (!idle) {
            val now = SystemClock.uptimeMillis()
            val duration = now - dispatchStartTime
            val info = ExecutedMessagePool.obtainCopy(currentMessage)
            if (info != null) {
                info.startTime = dispatchStartTime
                info.endTime = now
                info.wallTime = duration
                info.stackTrace = StackTraceCollector.dumpStack().first
                info.extra = "Running"
                LLog.i(TAG, "add current msg, size: ${ret.size}")
                ret.add(info)
                LLog.i(TAG, "add current msg end, size: ${ret.size}")
            }
            return ret
        }
        return ret
    }

    /**
     * Returns the timeline as seen at deadline. If the last dispatch started before it (or none
     * has, since dispatchStartTime is then -1), it returns the whole queue plus any running
     * message. Otherwise it drops entries starting after the deadline and marks the last kept one
     * Running when it ends past the deadline.
     */
    @WorkerThread
    fun getMessagesBeforeDeadline(deadline: Long): List<ExecutedMessageInfo> {
        if (LLog.isLoggable()) {
            LLog.i(TAG, "getAllExecutedMsgBeforeDeadline, deadline: $deadline")
        }
        if (dispatchStartTime < deadline) {
            return getAllExecutedMessages().let {
                if (it.isNotEmpty()) {
                    // Reports the queue size, the listener's last start and wall time, and the
                    // span from the first entry's start to the last entry's end.
                    EventTracker.reportCollectAllMessage(messageQueue.size(), lastMessageStartTime, lastMessageWallTime, it.first().startTime, it.last().endTime)
                }
                return it
            }
        } else {
            val ret = messageQueue.snapshot().toMutableList()
            if (ret.isNotEmpty()) {
                EventTracker.reportCollectAllMessage(messageQueue.size(), lastMessageStartTime, lastMessageWallTime, ret.first().startTime, ret.last().endTime)
            }
            // Example: deadline 5000 keeps an entry from 4800 to 5200 and marks it Running, and
            // drops one starting at 5100.
            ret.filter {
                it.startTime <= deadline
            }.let {
                if (it.isNotEmpty()) {
                    val lastMsg = it.last()
                    if (lastMsg.endTime > deadline) {
                        lastMsg.extra = "Running"
                    }
                }
                if (LLog.isLoggable()) {
                    LLog.i(TAG, "add msg, size: ${it.size}")
                }
                return it
            }
        }
    }

    /**
     * The first short message after any enqueue becomes an AGGREGATE entry and is posted. Later
     * ones add their wall and CPU time to that same instance and move its end time. Example: 2, 3
     * and 1 ms in a row give one entry whose wall time grows 2, 5, 6, and whose count rises by one
     * for each merged message.
     */
    private fun aggregateMessage() {
        if (aggregateInfo == null) {
            val executedMessageInfo = ExecutedMessagePool.obtainCopy(currentMessage)
            if (executedMessageInfo != null) {
                executedMessageInfo.type = MessageType.AGGREGATE
                aggregateInfo = executedMessageInfo
                handler.post { messageQueue.enqueue(executedMessageInfo) }
                currentMessage.reset()
            }
        } else {
            aggregateInfo?.let {
                it.count += 1
                it.wallTime += currentMessage.wallTime
                it.cpuTime += currentMessage.cpuTime
                it.endTime = dispatchEndTime
            }
        }
    }

    enum class MessageType {
        NONE, AGGREGATE, NORMAL, FAT, IDLE, SYSTEM
    }

    /**
     * Called on the monitor's thread with the trace of each fat dispatched message.
     */
    interface Callback {
        fun onStackTrace(stackTrace: String)
    }

}
