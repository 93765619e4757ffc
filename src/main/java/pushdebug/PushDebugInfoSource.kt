/*
 * Keeps the push socket's last state, its last connect error and up to 20 recent pushes in memory;
 * writers update them from any thread, and info() reads all three as an ordered map for display.
 */
package pushdebug

import com.dalveren.foody.push.service.PushSourceMessage
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * What the push debug page shows: the socket's state, its last connect error and the last pushes
 * received.
 */
object PushDebugInfoSource {
    private const val MAX_PUSHES = 20

    @Volatile
    private var connectionState = "disconnect"

    @Volatile
    private var lastError: String? = null

    private val pushes = ConcurrentLinkedDeque<String>()

    fun record(pushDetails: List<PushSourceMessage>, isSync: Boolean) {
        pushDetails.forEach {
            pushes.addFirst("${if (isSync) "sync" else "push"} seq=${it.seqId} channel=${it.data?.channel}")
        }
        // Trims from the tail, so only the newest 20 lines stay: with 18 stored and a batch of 5,
        // the size reaches 23 and the 3 oldest are dropped.
        while (pushes.size > MAX_PUSHES) pushes.pollLast()
    }

    fun recordConnectError(errorCode: Int?, errorMsg: String?) {
        lastError = "$errorCode $errorMsg"
    }

    fun updateConnectionState(state: String) {
        connectionState = state
    }

    fun info(): Map<String, String> = linkedMapOf(
        "connection state" to connectionState,
        "last connect error" to (lastError ?: "none"),
        "last pushes" to pushes.joinToString("\n"),
    )
}
