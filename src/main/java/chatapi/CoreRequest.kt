package chatapi

import com.dalveren.protocol.action.Command
import com.garena.tcpcore.exception.TCPError
import com.squareup.wire.Message
import core.CoreServer
import dispatch.ResponseDispatcher
import network.callback.ResponseCallback
import network.error.RequestError
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The id that matches a request with its answer. */
class RequestInfo(val requestId: String)

/**
 * One request over the core-server connection. The answer of type [R] comes back with the same
 * request id; an answer with a non-zero error code, no connection, or no answer within the timeout
 * fails the request.
 */
abstract class CoreRequest<R : Message>(
    private val command: Command,
    requestId: String = UUID.randomUUID().toString()
) {

    val requestInfo: RequestInfo = RequestInfo(requestId)

    /** The body sent for this request, carrying [requestId]. */
    abstract fun buildBody(requestId: String): Message

    fun send(callback: ResponseCallback<R>) {
        val requestId = requestInfo.requestId
        ResponseDispatcher.await(requestId) { response, errcode ->
            @Suppress("UNCHECKED_CAST")
            if (errcode == null || errcode == TCPError.NONE.ordinal) callback.onSuccess(response as R)
            else callback.onFailure2(RequestError(errcode, "error code $errcode"))
        }
        if (!CoreServer.send(command.value, buildBody(requestId))) {
            if (ResponseDispatcher.cancel(requestId)) {
                callback.onFailure2(RequestError(TCPError.NOT_CONNECTED.ordinal, "core server not connected"))
            }
            return
        }
        timer.schedule({
            if (ResponseDispatcher.cancel(requestId)) {
                callback.onFailure2(RequestError(TCPError.TIMEOUT.ordinal, "no answer"))
            }
        }, TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
    }

    companion object {
        const val TIMEOUT_MILLIS = 15_000L
        private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "core-request-timeout").apply { isDaemon = true } }
    }
}
