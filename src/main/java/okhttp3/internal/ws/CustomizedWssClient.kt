/*
 * Wraps the caller's listener so that a Pinger starts on open and stops on closing, close or
 * failure, with every event passed on unchanged. The socket's own ping interval is 0, which turns
 * OkHttp's built-in pings off, so only Pinger sends them.
 */
package okhttp3.internal.ws

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.net.SocketTimeoutException
import java.security.SecureRandom

/**
 * Opens a web socket that pings on the schedule of [PingManager] instead of OkHttp's fixed
 * interval: a ping each interval of the current (peak or non-peak) settings, read again before each wait
 * ([DynamicIntervalExecutor]), and a failure once
 * maxFailureCount intervals have passed without the pong of the last ping.
 */
fun newCustomizedWssClient(client: OkHttpClient, request: Request, listener: WebSocketListener): WebSocket {
    val pinger = Pinger()
    val socket = RealWebSocket(request, object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) {
            pinger.start(webSocket as RealWebSocket)
            listener.onOpen(webSocket, response)
        }

        override fun onMessage(webSocket: WebSocket, text: String) = listener.onMessage(webSocket, text)

        override fun onMessage(webSocket: WebSocket, bytes: okio.ByteString) = listener.onMessage(webSocket, bytes)

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            pinger.stop()
            listener.onClosing(webSocket, code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            pinger.stop()
            listener.onClosed(webSocket, code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: okhttp3.Response?) {
            pinger.stop()
            listener.onFailure(webSocket, t, response)
        }
    }, SecureRandom(), 0)
    socket.connect(client)
    return socket
}

private class Pinger {
    /**
     * Null while stopped; start returns early when it is set, so a repeated open never runs two
     * ping loops.
     */
    private var executor: DynamicIntervalExecutor? = null
    private var missed = 0
    /**
     * Pong count seen when the last ping went out; a change means that ping was answered.
     */
    private var lastPongCount = 0

    @Synchronized
    fun start(socket: RealWebSocket) {
        if (executor != null) return
        executor = DynamicIntervalExecutor("wss-ping") {
            // Read before each wait; intervals under 1 s become 1 s, so 0 gives 1000 ms.
            PingManager.pingSettings().pingIntervalSec.coerceAtLeast(1) * 1000L
        }.also { it.scheduleWithDynamicRate { tick(socket) } }
    }

    @Synchronized
    fun stop() {
        executor?.shutdown()
        executor = null
    }

    private fun tick(socket: RealWebSocket) {
        val settings = PingManager.pingSettings()
        val pongs = socket.receivedPongCount()
        // With no ping sent yet, the first tick always pings. Otherwise, with pongs unchanged
        // since the last ping and maxFailureCount 3, silent ticks raise missed to 1, 2, then 3,
        // and the third fails the socket.
        if (pongs != lastPongCount || socket.sentPingCount() == 0) {
            lastPongCount = pongs
            missed = 0
            socket.writePingFrame()
        } else if (++missed >= settings.maxFailureCount) {
            socket.failWebSocket(SocketTimeoutException("no pong within $missed ping intervals"), null)
        }
    }
}
