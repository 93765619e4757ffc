package com.dalveren.foody.driver.im.business.network.coreserver.models

import chatapi.CoreRequest
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.RequestChatMsgid
import com.dalveren.protocol.action.ResponseChatMsgid
import com.squareup.wire.Message

/**
 * Asks for a page of message ids of one conversation, newest first: [limit] ids older than
 * [cursor], or the newest ones when [cursor] is 0.
 */
class GetChatMessageIdsRequest(
    val conversationId: Long,
    val cursor: Long,
    val limit: Int,
    ascending: Boolean,
    val bizId: Int
) : CoreRequest<ResponseChatMsgid>(Command.CMD_GET_CHATMSGID) {

    val id: String get() = requestInfo.requestId

    override fun buildBody(requestId: String): Message = RequestChatMsgid.Builder()
        .requestid(requestId)
        .conversation_id(conversationId)
        .cursor(cursor)
        .limit(limit)
        .biz_id(bizId)
        .build()
}
