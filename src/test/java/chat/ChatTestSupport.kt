package chat

import android.content.Context
import app.chat2.ChatBridge
import app.chat2.ChatManager
import chat.conversation.ChatService
import chat.image.ChatImageService
import com.dalveren.calneria.Country
import com.dalveren.foody.driver.im.ServerEnv
import com.dalveren.foody.driver.im.UserRole
import chat.service.ChatServiceImpl
import core.CoreServer
import server.DriverServer
import server.routes.ChatRoutes

/** Sets the chat up against the server replacement for one driver, as the app's start does. */
object ChatTestSupport {
    const val DRIVER = 7001L
    const val BUYER = 9001L

    class Bridge(override val context: Context) : ChatBridge {
        override val bizId = DRIVER
        override val userId = DRIVER
        override val userRole = UserRole.DRIVER
        override val domain = Country.COUNTRY_TH
        override val env = ServerEnv.ENVIRONMENT_TEST
        override val imEnabled = true
        override val pushEnabled = true
        override val chatConfig: ChatService? = null
        override val chatImageService = object : ChatImageService {
            override fun resolveUrl(reference: String?) = reference.orEmpty()
            override suspend fun upload(path: String) = Result.success(path)
            override suspend fun uploadThumbnail(path: String, rawPicUrl: String) = Result.success(path)
        }

        override fun logLazy(tag: String?, msgProvider: () -> String) {}
        override fun logMessage(tag: String?, msg: String) {}
    }

    /** Starts the server and the chat, and waits until the core connection is up. */
    fun start(context: Context): String {
        app.foreground.AppContextHolder.init(context.applicationContext as android.app.Application)
        val base = DriverServer.start().trimEnd('/')
        ChatServiceImpl.serverUrl = base
        app.chat2.ChatInitializer.initChat(Bridge(context))
        CoreServer.connect(base.replaceFirst("http", "ws") + "/api/core")
        waitFor { CoreServer.isConnected() && ChatRoutes.openSockets() > 0 }
        return base
    }

    fun stop() {
        CoreServer.disconnect()
        DriverServer.stop()
    }

    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Runs a database call off the main thread, as the app does. */
    fun <T> io(block: () -> T): T = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { block() }

    /** The driver's chat database. */
    val messages get() = com.dalveren.foody.driver.im.business.db.ChatDBProvider.getChatDB()!!.convDao()
    val conversations get() = com.dalveren.foody.driver.im.business.db.ChatDBProvider.getChatDB()!!.chatDao()
}
