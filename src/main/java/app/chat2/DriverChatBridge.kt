/*
 * Supplies the chat library with the signed-in driver's identity, the server environment and
 * market given at construction, and logging through Logger2. Image upload and resolution go to a
 * DriverChatImageService built on the given OkHttpClient.
 */
package app.chat2

import android.content.Context
import app.login.AppContext
import chat.conversation.ChatService
import chat.image.ChatImageService
import com.dalveren.calneria.Country
import com.dalveren.foody.driver.im.ServerEnv
import com.dalveren.foody.driver.im.UserRole
import logging.Logger2
import okhttp3.OkHttpClient

/**
 * The driver app as host of the chat: the signed-in driver is the chat user, on the app's server
 * environment and market.
 */
class DriverChatBridge(
    override val context: Context,
    override val env: ServerEnv,
    override val domain: Country,
    http: OkHttpClient = OkHttpClient(),
) : ChatBridge {
    /**
     * Both the business id and the user id read the login state's uid on each access, so they
     * follow sign-in changes.
     */
    override val bizId: Long get() = AppContext.loginState().uid
    override val userId: Long get() = AppContext.loginState().uid
    override val userRole: UserRole = UserRole.DRIVER
    override val imEnabled: Boolean = true
    override val pushEnabled: Boolean = true
    override val chatConfig: ChatService? = null
    override val chatImageService: ChatImageService = DriverChatImageService(http)

    /**
     * A null tag logs under "Chat".
     */
    override fun logLazy(tag: String?, msgProvider: () -> String) {
        Logger2.debug(tag ?: TAG, msgProvider)
    }

    override fun logMessage(tag: String?, msg: String) {
        Logger2.debug(tag ?: TAG, msg)
    }

    private companion object {
        const val TAG = "Chat"
    }
}
