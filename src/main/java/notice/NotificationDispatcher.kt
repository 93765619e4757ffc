/*
 * Decodes the core server's notice packets for listeners: decode parses the bytes into a
 * Notification, and onResponse passes any non-null one to dispatch, which calls each listener in
 * the order it was added.
 */
package notice

import android.util.Pair
import com.dalveren.protocol.action.Notification
import core.CoreServer
import processor.BaseProtoProcessor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each notice the core server sends (service 1, type 1 of its long commands) to the listeners.
 */
object NotificationDispatcher : BaseProtoProcessor<Notification>() {
    interface Listener {
        fun onNotification(notification: Notification)
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners mid-dispatch, and that loop keeps
     * the list it started with.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        // A listener added twice still hears each notice once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun dispatch(notification: Notification) {
        listeners.forEach { it.onNotification(notification) }
    }

    override fun getServiceId(): Int = 1

    override fun getMsgType(): Int = 1

    override fun decode(bs: ByteArray?): Pair<String, Notification?> =
        Pair("", CoreServer.parser().parseFrom(bs, 0, bs?.size ?: 0, Notification::class.java))

    override fun onResponse(requestId: String, data: Notification?) {
        data?.let(::dispatch)
    }
}
