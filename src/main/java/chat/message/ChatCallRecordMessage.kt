/*
 * Wraps a call record as a chat message whose type is fixed to the call-record type; copy rebuilds
 * the record through its Builder, then copyTo fills the inherited base fields.
 */
package chat.message

import com.dalveren.foody.driver.im.business.network.coreserver.models.ChatCallRecordInfo
import com.dalveren.foody.driver.im.message.BizChatMessageType

class ChatCallRecordMessage(
    val recordInfo: ChatCallRecordInfo
) : ChatMessage() {

    init {
        type = BizChatMessageType.MSG_TYPE_CALL_RECORD
    }

    val chatCallRecordInfo: ChatCallRecordInfo get() = recordInfo

    override fun copy(): ChatMessage {
        val recordCopy = ChatCallRecordInfo.Builder(recordInfo).build()
        return ChatCallRecordMessage(recordCopy).also {
            copyTo(it)
        }
    }
}
