/*
 * Wraps an image list as a chat message of the image-list type; copy rebuilds the list through its
 * Builder before copyTo fills the base fields.
 */
package chat.message

import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.protocol.shop.ChatImageList

/**
 * 图片列表消息
 */
class ChatImageListMessage(
    val imageList: ChatImageList
) : ChatMessage() {

    init {
        type = BizChatMessageType.MSG_TYPE_IMAGE_LIST
    }

    override fun copy(): ChatMessage {
        val imageCopy = ChatImageList.Builder(imageList).build()
        return ChatImageListMessage(imageCopy).also {
            copyTo(it)
        }
    }
}
