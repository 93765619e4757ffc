package dispatch

import java.util.concurrent.ConcurrentHashMap

/**
 * Hands each answer of the core server to the request waiting for it, matched by request id.
 * An answer whose request is no longer waiting (cancelled or never sent from here) is dropped.
 */
object ResponseDispatcher {

    /** What a waiting request is told: the answer and its error code (0 or null is success). */
    fun interface Waiter {
        fun onAnswer(response: Any, errcode: Int?)
    }

    private val waiting = ConcurrentHashMap<String, Waiter>()

    fun await(requestId: String, waiter: Waiter) {
        waiting[requestId] = waiter
    }

    fun cancel(requestId: String): Boolean = waiting.remove(requestId) != null

    fun isWaiting(requestId: String): Boolean = waiting.containsKey(requestId)

    fun <T : Any> dispatch(requestId: String?, response: T, errcode: (T) -> Int?, requestIdOf: (T) -> String?): Boolean {
        val id = requestId ?: requestIdOf(response) ?: return false
        val waiter = waiting.remove(id) ?: return false
        waiter.onAnswer(response, errcode(response))
        return true
    }
}
