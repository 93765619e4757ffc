/*
 * Answers from a stored message's type code whether it is an image message.
 */
package chatmessage

import chat.mapping.ChatMessageEntity
import com.dalveren.protocol.action.ChatMessageType

/** Questions about stored chat messages. */
object ChatMessageUtils {
    fun isImageMessage(msg: ChatMessageEntity): Boolean = msg.type == ChatMessageType.MSG_TYPE_IMAGE.value
}
