package app.chat

import app.chat2.ChatManager

object ChatLogger {
    fun logLazy(tag: String? = null, msgProvider: () -> String) {
        ChatManager.chatBridge.logLazy(tag, msgProvider)
    }

    fun logMessage(msg: String, tag: String? = null) {
        ChatManager.chatBridge.logMessage(tag, msg)
    }
}
