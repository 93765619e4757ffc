/*
 * Wraps an OkHttp web socket so that callers and the socket's own events both go through one
 * object. It implements WebSocket to forward calls to the inner socket, and WebSocketListener to
 * receive the inner socket's events and pass them to the current listener. Events are passed on
 * with the wrapper as the socket. The connection is opened during construction.
 */
package com.dalveren.foody.push.core

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.ws.PingManager
import okhttp3.internal.ws.newCustomizedWssClient
import okio.ByteString

class WebSocketWrapper(
    private val httpClient: OkHttpClient,
    private val wsUrl: String,
    webSocketListener: WebSocketListener? = null
) : WebSocketListener(), WebSocket {

    /**
     * Written by cancel and by the terminal callbacks, which can run on different threads, so a
     * cleared listener must be visible across threads.
     */
    @Volatile
    var webSocketListener: WebSocketListener? = webSocketListener

    /**
     * Declared after webSocketListener so the listener is assigned before the connection opens
     * here; callbacks can arrive as soon as it exists.
     */
    private val mWssClient = getWebSocketClient()

    // Uses the customized client when the ping feature is enabled, otherwise the plain OkHttp web socket.
    private fun getWebSocketClient(): WebSocket {
        val request = Request.Builder().url(wsUrl).build()
        return if (PingManager.isFeatureEnable()) {
            newCustomizedWssClient(httpClient, request, this)
        } else {
            httpClient.newWebSocket(request, this)
        }
    }

    override fun cancel() {
        // Cleared before cancelling so that no callback raised after cancel reaches the listener.
        webSocketListener = null
        mWssClient.cancel()
    }

    // Terminal callbacks detach the listener so it is notified at most once.
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        webSocketListener?.let {
            webSocketListener = null
            it.onClosed(this, code, reason)
        }
    }

    /**
     * Since this clears the listener, a later onClosed for the same socket is not forwarded.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocketListener?.let {
            webSocketListener = null
            it.onClosing(this, code, reason)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        webSocketListener?.let {
            webSocketListener = null
            it.onFailure(this, t, response)
        }
    }

    override fun send(text: String): Boolean {
        return mWssClient.send(text)
    }

    override fun send(bytes: ByteString): Boolean {
        return mWssClient.send(bytes)
    }

    override fun close(code: Int, reason: String?): Boolean {
        return mWssClient.close(code, reason)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Passes the wrapper rather than the inner socket, so the listener always sees the object
        // it was given.
        webSocketListener?.onMessage(this, text)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        webSocketListener?.onOpen(this, response)
    }

    override fun queueSize(): Long {
        return mWssClient.queueSize()
    }

    override fun request(): Request {
        return mWssClient.request()
    }
}
