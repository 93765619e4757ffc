package tasks

import app.chat2.ChatInitializer
import app.chat2.ChatMsgNotifier
import app.chat2.DriverChatBridge
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import callback.NamedPlainTask
import chat.service.ChatServiceImpl
import com.dalveren.calneria.Country
import com.dalveren.foody.driver.im.ServerEnv
import coroutine.CoroutineLauncher
import core.CoreServer
import logging.Logger2

/**
 * Opens the core-server connection that carries the chat, and sets the chat up on it: the chat is
 * configured for the signed-in driver, each buyer message that arrives is announced (ChatMsgNotifier),
 * and each time the connection comes up the client tells the server it is ready for chat pushes.
 */
class SocketInitTask : NamedPlainTask("SocketInitTask") {

    override fun run() {
        val base = GlobalConfig.getFoodyBaseUrl().trimEnd('/')
        ChatServiceImpl.serverUrl = base
        val env = ServerEnv.values().firstOrNull { it.value == GlobalConfig.getEnv() } ?: ServerEnv.ENVIRONMENT_LIVE
        val country = Country.values().firstOrNull { it.value == GlobalConfig.getCountry() } ?: Country.COUNTRY_TH
        ChatInitializer.initChat(DriverChatBridge(AppContextHolder.getAppContext(), env, country))
        ChatInitializer.observeNewMsg(ChatMsgNotifier)
        CoreServer.addConnectionListener { connected ->
            if (connected) CoroutineLauncher.launch {
                val response = ChatInitializer.sendChatReady(null)
                Logger2.info(TAG) { "chat ready: errcode=${response.errcode}" }
            }
        }
        CoreServer.connect(base.replaceFirst("http", "ws") + "/api/core")
    }

    private companion object {
        const val TAG = "SocketInitTask"
    }
}
