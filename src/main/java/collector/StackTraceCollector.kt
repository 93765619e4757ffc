package collector

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import com.dalveren.luban.module.looper.business.EventTracker

/**
 * Takes the main thread's stack while a message runs long: [fatThreshold] ms after a dispatch
 * starts, if it has not ended, the stack is dumped on the collector's own thread and kept as the
 * latest until the next dispatch starts.
 */
internal class StackTraceCollector(private val fatThreshold: Long) {

    private var handler: Handler? = null

    @Volatile
    private var messageId: Long = -1L

    @Volatile
    private var latest: Pair<String, Array<StackTraceElement>>? = null

    @Volatile
    private var dispatchCount: Long = 0L

    private val dumpTask = Runnable {
        val id = messageId
        val dispatch = dispatchCount
        val start = SystemClock.uptimeMillis()
        EventTracker.reportDumpTraceStart(start, id)
        val trace = dumpStack()
        synchronized(this@StackTraceCollector) {
            if (dispatchCount == dispatch) latest = trace
        }
        EventTracker.reportDumpTraceEnd(start, SystemClock.uptimeMillis(), id, trace.first.isEmpty())
    }

    @Synchronized
    fun start() {
        if (handler != null) return
        val thread = HandlerThread("StackTraceCollector").apply { start() }
        handler = Handler(thread.looper)
    }

    /** A dispatch started at [time] (uptime ms): the dump is set for [fatThreshold] ms later. */
    fun markStart(time: Long) {
        synchronized(this) {
            dispatchCount++
            latest = null
        }
        handler?.run {
            removeCallbacks(dumpTask)
            postAtTime(dumpTask, time + fatThreshold)
        }
    }

    fun markEnd() {
        handler?.removeCallbacks(dumpTask)
    }

    /** The message the next dump belongs to. */
    fun bindMessage(id: Long) {
        messageId = id
    }

    /** The stack dumped during the current (or last) dispatch, as text and frames; null when none was. */
    fun latestStackTrace(): Pair<String, Array<StackTraceElement>>? = latest

    companion object {
        /** The main thread's stack now, as text (one frame a line) and frames. */
        fun dumpStack(): Pair<String, Array<StackTraceElement>> {
            val frames = Looper.getMainLooper().thread.stackTrace
            return frames.joinToString("\n") { it.toString() } to frames
        }
    }
}
