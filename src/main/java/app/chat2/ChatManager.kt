package app.chat2

import android.annotation.SuppressLint
import android.content.Context
import chat.conversation.ChatService
import chat.image.ChatImageService
import chat.service.ChatServiceImpl
import com.dalveren.foody.driver.im.ServerEnv
import com.dalveren.foody.driver.im.UserRole
import util.LazyFactory

/**
 * The singleton keeps a Context, so the static-field-leak lint warning is suppressed.
 */
@SuppressLint("StaticFieldLeak")
object ChatManager {
    lateinit var mChatBridge: ChatBridge
    lateinit var userRole: UserRole
    lateinit var chatImageService: ChatImageService
    lateinit var context: Context
    var pushEnabled: Boolean = false
        private set
    var imEnabled: Boolean = false
        private set
    var baseUrl: String = ""
        private set
    private val chatLazy = LazyFactory.create {
        ChatServiceImpl()
    }
    val chatService get() = chatLazy.value

    @JvmName("chatServiceOf")
    fun getChatService(): ChatServiceImpl = chatService

    @JvmName("chatImageServiceOf")
    fun getChatImageService(): ChatImageService = chatImageService
    var chatConfig: ChatService? = null
        private set
    val instance: ChatManager get() = this
    val chatBridge: ChatBridge get() = mChatBridge
    fun isPushEnabled(): Boolean = pushEnabled
    fun id(): Long = userIdProvider()

    /**
     * Reads the bridge on every call, so calling it before init throws
     * UninitializedPropertyAccessException.
     */
    var bizIdProvider: () -> Long = { mChatBridge.bizId }
        private set
    var userIdProvider: () -> Long = { mChatBridge.userId }
        private set

    /**
     * Must run before any lateinit member here is read.
     */
    fun init(chatBridge: ChatBridge) {
        mChatBridge = chatBridge
        this.chatImageService = chatBridge.chatImageService
        val countryCode = chatBridge.domain.value
        val env = chatBridge.env.value
        userRole = chatBridge.userRole
        context = chatBridge.context
        baseUrl = if (ServerEnv.ENVIRONMENT_LIVE == chatBridge.env) {
            "https://${countryCode}.portal.example"
        } else {
            "https://${env}.${countryCode}.portal.example"
        }
        imEnabled = chatBridge.imEnabled
        chatConfig = chatBridge.chatConfig
        pushEnabled = chatBridge.pushEnabled
    }
}
