/*
 * Sends chat logging to ChatManager.chatBridge. The lambda form of logLazy passes its provider
 * through unevaluated. Every other variant forwards its text to logMessage with a null tag,
 * whatever its name suggests.
 */
package app.chat

import app.chat2.ChatManager

object ChatLogger {
    fun logLazy(tag: String? = null, msgProvider: () -> String) {
        ChatManager.chatBridge.logLazy(tag, msgProvider)
    }

    fun logMessage(msg: String, tag: String? = null) {
        ChatManager.chatBridge.logMessage(tag, msg)
    }

    fun logLazy(msg: String) = logMessage(msg)

    fun log(msg: String) = logMessage(msg)

    fun d(msg: String) = logMessage(msg)

    fun w(msg: String) = logMessage(msg)

    fun logPrinter(msg: String) = logMessage(msg)

    fun logError(msg: String) = logMessage(msg)

    /**
     * A throwable is appended as its string form after a space, not as a stack trace.
     */
    fun e(msg: String, throwable: Throwable? = null) = logMessage(if (throwable == null) msg else "$msg $throwable")
}
