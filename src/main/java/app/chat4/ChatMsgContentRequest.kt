package app.chat4

import chatapi.CoreRequest
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.RequestChatMsg
import com.dalveren.protocol.action.ResponseChatMsg
import com.squareup.wire.Message

/**
 * Asks the core server for the content of messages by id.
 */
class ChatMsgContentRequest(
    val msgIds: List<Long>,
    val bizId: Int
) : CoreRequest<ResponseChatMsg>(Command.CMD_GET_CHATMSG) {
    override fun buildBody(requestId: String): Message = RequestChatMsg.Builder()
        .requestid(requestId)
        .msgid(msgIds)
        .biz_id(bizId)
        .build()
}
