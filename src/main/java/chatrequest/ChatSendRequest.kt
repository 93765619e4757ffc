package chatrequest

import chat.mapping.ChatMessageEntity
import chatapi.CoreRequest
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import okio.ByteString

/**
 * Sends one stored message; its client id is the request id, so a resend is recognised by the server.
 * The answer carries the message id the server gave it.
 */
class ChatSendRequest(val message: ChatMessageEntity) :
    CoreRequest<ResponseCommon>(Command.CMD_CHAT_MSG, message.requestId) {

    override fun buildBody(requestId: String): Message = ChatMsg.Builder()
        .requestid(requestId)
        .type(message.type)
        .content(message.content?.let { ByteString.of(*it) })
        .from_userid(message.fromUserId)
        .to_userid(message.toUserId)
        .biz_id(message.bizId)
        .conversation_id(message.conversationId)
        .timestamp((message.timestamp / 1000).toInt())
        .build()
}
