package looper

import android.os.Looper
import android.os.SystemClock
import android.util.StringBuilderPrinter
import androidx.annotation.WorkerThread
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.EventTracker
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import com.dalveren.luban.module.looper.business.monitor.TouchEventMonitor
import java.io.File
import json.JsonConverter

/**
 * Runs the looper monitors (messages and touch input) and writes what they recorded: the messages
 * run up to a deadline, those still waiting in the main queue, and the stacks of slow touches.
 */
internal object LooperDumper {
    private const val TAG = "LOOPER_Dumper"

    @Volatile
    private var messageMonitor: MessageMonitor? = null

    /** Starts both monitors once. */
    @Synchronized
    fun start() {
        if (messageMonitor != null) return
        messageMonitor = MessageMonitor().also { it.startMonitor() }
        TouchEventMonitor.startMonitor()
    }

    /** Records a message that ran long outside the looper's own dispatch (a slow touch). */
    @WorkerThread
    fun recordFatMessage(type: String, stackTrace: String?, startTime: Long, endTime: Long, cpuCost: Long) {
        messageMonitor?.recordFatMessage(type, stackTrace, startTime, endTime, cpuCost)
    }

    /** Writes looper_message[suffix].json into [folder]. */
    @WorkerThread
    fun dumpQueue(folder: File, dumpPending: Boolean, suffix: String, deadline: Long) {
        val start = SystemClock.uptimeMillis()
        val messages = messageMonitor?.getMessagesBeforeDeadline(deadline).orEmpty()
        val pending = if (dumpPending) pendingMessages() else emptyList()
        val touches = TouchEventMonitor.getAllStackTraces().map { mapOf("time" to it.time, "stack_trace" to it.stackTrace) }
        if (!folder.isDirectory) folder.mkdirs()
        val file = File(folder, "looper_message$suffix.json")
        file.writeText(
            JsonConverter.toJson(
                mapOf("deadline" to deadline, "messages" to messages, "pending" to pending, "touch_stack_traces" to touches)
            )
        )
        LLog.info(TAG, "dumped ${messages.size} messages, ${pending.size} pending, to ${file.path}")
        EventTracker.reportCollectMessageFinished(messages.isEmpty(), messages.size, start, SystemClock.uptimeMillis())
    }

    /** Writes the message dump beside the ANR file at [anrFilePath], with the waiting messages. */
    @WorkerThread
    fun collectAnr(anrFilePath: String, deadline: Long) {
        val folder = File(anrFilePath).parentFile ?: return
        dumpQueue(folder, true, "_anr", deadline)
    }

    /** The main queue's waiting messages, one line each, as the looper describes them. */
    private fun pendingMessages(): List<String> {
        val text = StringBuilder()
        Looper.getMainLooper().dump(StringBuilderPrinter(text), "")
        return text.lines().map { it.trim() }.filter { it.startsWith("Message") }
    }
}
