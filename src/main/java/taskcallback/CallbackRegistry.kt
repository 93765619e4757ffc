/*
 * Keeps the callbacks for each biz id in a copy-on-write list, so get() returns a copy that does
 * not change when callbacks register or unregister later.
 */
package taskcallback

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The task callbacks by biz id. */
object CallbackRegistry {

    private val callbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<TaskCallback<*>>>()

    fun register(bizId: String, callback: TaskCallback<*>) {
        // addIfAbsent keeps a callback from being listed twice under one biz id.
        callbacks.getOrPut(bizId) { CopyOnWriteArrayList() }.addIfAbsent(callback)
    }

    fun unregister(bizId: String, callback: TaskCallback<*>) {
        callbacks[bizId]?.remove(callback)
    }

    /**
     * Returns null for an unknown biz id. The cast is unchecked, so each value must match its
     * callback's type.
     */
    @Suppress("UNCHECKED_CAST")
    fun get(bizId: String): List<TaskCallback<Any>>? = callbacks[bizId]?.toList() as List<TaskCallback<Any>>?
}
