package app.chat4

import chatapi.CoreRequest
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.RequestChatReady
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message

/**
 * Tells the core server the client is ready for chat pushes, with the newest message it holds.
 */
class ChatReadyRequest(
    val bizId: Int?,
    val lastMsgId: Long,
    val fullSync: Boolean,
    val reconnect: Boolean,
    val bizIds: List<Int>
) : CoreRequest<ResponseCommon>(Command.CMD_CHAT_READY) {
    override fun buildBody(requestId: String): Message = RequestChatReady.Builder()
        .requestid(requestId)
        .biz_id(bizId)
        .last_msgid(lastMsgId)
        .biz_ids(bizIds)
        .build()
}
