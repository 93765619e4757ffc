package com.dalveren.foody.driver.im

import chat.mapping.ChatMessageEntity
import chat.mapping.ChatMessageMapper
import chatrequest.MsgFetchRequest
import app.chat.store.ChatRepository
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import app.chat.ChatLogger

open class BaseChatViewModel {

	private suspend fun unreadReset(orderId: String) {
        val latest = ChatRepository.queryLatestMessage(orderId, conversationId, sceneType)
        latest?.let {
            pagerOf().setUnread(1)
            // refresh db
            refreshDbMessages()
        }
    }

    private suspend fun unreadResetRetry(orderId: String) {
        val before = ChatRepository.queryMessageBefore(orderId, conversationId, sceneType)
        before?.let {
            pagerOf().setUnread(1)
            // refresh
            refreshDbMessages()
        }
    }

    private suspend fun scopedBlock(block: suspend CoroutineScope.() -> Unit) {
        // Suspends until the block and every child it launches finish; a child failure cancels the
        // rest and is rethrown.
        coroutineScope {
            block()
        }
    }

	private suspend fun getTaskAndScheduler(msgId: Long) {
        val message = ChatRepository.queryMessageById(msgId)
        // An unknown msgId changes nothing.
        message?.let {
            it.status = 1
            ChatRepository.updateMessage(it)
        }
    }

	private suspend fun syncMessages(limit: Int, cursor: Long) {
        ChatLogger.d("Sync message, limit:$limit, cursor: $cursor, convId: $conversationId")
        val req = GetChatMessageIdsRequest(conversationId, cursor, limit, false, sceneType)
        val pager = pagerOf()
        // Marked pending before the network call so a null response can be marked failed under the
        // same request ID.
        pager.markPending(req.id.toString())

        val res = ChatRepository.fetchChatMsgIds2(req)
        if (res == null) {
            pager.markFailed(req.id.toString())
            return
        }

        // Cursor 0 is the first page, so the first returned ID overwrites the conversation's last
        // message ID; an empty ID list leaves it unchanged.
        if (cursor == 0L) {
            // 取最新消息ID，覆盖本地LastMsgId
            val lastMsgId = res.msgid.firstOrNull()
            lastMsgId?.let {
                ChatLogger.d("cursor == 0, update the lastMsgId:${it}")
                ChatRepository.updateConversationLastMsgId2(conversationId, it, sceneType)
            }
        }
        // 保存分页信息
        pager.updateRequest(req, res)

        // 过滤需要拉取的消息
        val need = dispatchFilterMsgIds(res)
        // Paging info is already saved, so a page with nothing new still advances.
        if (need.isEmpty()) {
            ChatLogger.d("No new msg need to fetch.")
            return
        }

        ChatLogger.d("Msg need to fetch: $need.")
        val msgFetchReq = MsgFetchRequest(need, sceneType)
        // A null content response returns without saving or refreshing.
        val fetched = ChatRepository.fetchChatMsgContent2(msgFetchReq) ?: return

        ChatLogger.d("Fetch msg list success. size is ${fetched.msg.size}.")

        // 映射消息存储
        val pinkMsgList = ArrayList<ChatMessageEntity>(fetched.msg.size)
        for (pb in fetched.msg) {
            val entity = ChatMessageMapper.toChatMessage(pb)
            pinkMsgList.add(entity)
        }
        ChatRepository.saveMessages(pinkMsgList)
        ChatLogger.d("Save new fetched msg to db success.")

        // 刷新DB消息
        refreshDbMessages()
    }

}
