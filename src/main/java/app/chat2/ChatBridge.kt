package app.chat2

import android.content.Context
import chat.conversation.ChatService
import chat.image.ChatImageService
import com.dalveren.calneria.Country
import com.dalveren.foody.driver.im.ServerEnv
import com.dalveren.foody.driver.im.UserRole

/**
 * What the chat needs from the app that hosts it: the user, the servers and logging.
 */
interface ChatBridge {
    val context: Context
    val bizId: Long
    val userId: Long
    val userRole: UserRole
    val domain: Country
    val env: ServerEnv
    val imEnabled: Boolean
    val pushEnabled: Boolean
    val chatConfig: ChatService?
    val chatImageService: ChatImageService

    fun logLazy(tag: String?, msgProvider: () -> String)

    fun logMessage(tag: String?, msg: String)
}
