/*
 * An image chat message that adds path, url, position, size and a load flag to the base fields,
 * with its type set to image in init.
 */
package chat.message

import com.dalveren.foody.driver.im.message.BizChatMessageType

/**
 * 图片消息
 */
class ChatImageMessage : ChatMessage() {

    init {
        type = BizChatMessageType.MSG_TYPE_IMAGE
    }

    var path = ""
    var url = ""
    var position = 0
    var size = 0
    var loaded = false

    val isLoaded: Boolean get() = loaded

    override fun copy(): ChatMessage {
        return ChatImageMessage().also {
            copyTo(it)
        }
    }

    /**
     * Base fields are copied first, and the image fields only when the target is itself a
     * ChatImageMessage, which copy always passes.
     */
    override fun copyTo(newMessage: ChatMessage) {
        super.copyTo(newMessage)
        if (newMessage is ChatImageMessage) {
            newMessage.path = path
            newMessage.url = url
            newMessage.position = position
            newMessage.size = size
            newMessage.loaded = loaded
        }
    }

    /**
     * Only base fields decide equality, so two images differing just in path or url compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ChatImageMessage) return false
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
