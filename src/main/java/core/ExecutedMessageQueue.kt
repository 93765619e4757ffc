package core

import android.os.SystemClock
import java.util.ArrayDeque

/**
 * The most recent entries, at most [capacity] of them and none older than [timeWindow] ms (by the
 * time each was enqueued). Each entry that falls out is handed to the listener.
 */
class ExecutedMessageQueue<T>(
    private val capacity: Int,
    private val timeWindow: Long,
    private val listener: ElementListener<T>? = null,
) {
    interface ElementListener<T> {
        fun onElement(element: T?)
    }

    private class Entry<T>(val element: T, val time: Long)

    private val entries = ArrayDeque<Entry<T>>()

    @Synchronized
    fun enqueue(element: T) {
        val now = SystemClock.uptimeMillis()
        entries.addLast(Entry(element, now))
        while (entries.size > capacity || (entries.isNotEmpty() && now - entries.first.time > timeWindow)) {
            listener?.onElement(entries.removeFirst().element)
        }
    }

    @Synchronized
    fun snapshot(): List<T> = entries.map { it.element }

    @Synchronized
    fun size(): Long = entries.size.toLong()

    @Synchronized
    fun clear() {
        entries.clear()
    }
}
