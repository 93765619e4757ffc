/*
 * Keeps a local chat database and remote chat services in step as a single shared object. Database
 * access objects are looked up again from ChatDBProvider on every use, so when no database is
 * available, writes are skipped and reads give null, empty or zero. Remote calls go through the
 * chat client, the callback registry and a ConversationApi, each reached through a LazyFactory
 * wrapper. Several flows are read, then remote call, then write: translation updates the stored
 * message around a remote request, and marking as read clears the local badge before reporting to
 * the server. The methods ending in Async schedule their work on BackgroundLauncher and return at
 * once.
 */
package app.chat.store

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.chat.ChatLogger
import app.chat.ChatTextTranslator
import app.chat2.ChatManager
import app.chat3.ChatBadgeStore
import app.chat4.ChatMsgContentRequest
import app.datetime.parseLongOrNull
import result.ApiResult
import bffmodels.ConversationFlags
import bffmodels.ConversationIdsRequest
import bffmodels.ConversationItem
import bffmodels.ConversationQuery
import bffmodels.ReadFlags
import bizid.BizIdValidator
import chat.conversation.ConversationApi
import chat.mapping.ChatDao
import chat.mapping.ChatMessageEntity
import chat.mapping.ConvDao
import chat.mapping.ConvEntity
import chatapi.ChatApiClient
import chatapi.MessageListener
import com.dalveren.foody.driver.im.business.db.ChatDBProvider
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.protocol.action.ResponseChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.shop.ChatTextInfo
import coreserver.CoreServer
import im.request.ChatCallbackManager
import im.request.ChatCallbackRegistry
import kotlinx.coroutines.flow.Flow
import launcher.BackgroundLauncher
import util.LazyFactory

internal object ChatRepository {

    /**
     * Returns the object itself, so code using instance and code naming the object directly share
     * the same state.
     */
    val instance: ChatRepository get() = this

    /**
     * The three getters below read through these wrappers rather than calling ChatManager,
     * ChatCallbackManager or the ConversationApi constructor directly.
     */
    private val apiClientLazy = LazyFactory { ChatManager.chatService }
    private val syncerLazy = LazyFactory { ChatCallbackManager.registry }
    private val storeLazy = LazyFactory { ConversationApi() }

    private val apiClient: ChatApiClient
        get() = apiClientLazy.value

    private val syncer: ChatCallbackRegistry
        get() = syncerLazy.value

    private val store: ConversationApi
        get() = storeLazy.value

    /**
     * This is resolved again on each read, so it can be null at any call; every caller below
     * either returns a default or skips the write through a safe call.
     */
    private val conversationDao: ChatDao?
        get() = ChatDBProvider.instance.getChatDB()?.chatDao()

    private val messageDao: ConvDao?
        get() = ChatDBProvider.instance.getChatDB()?.convDao()

    suspend fun getUnreadTotal(
        conversationId: Long,
        bizId: Int
    ): Int {
        // A missing database counts as zero unread messages instead of failing.
        val messageDao = messageDao ?: return 0
        return messageDao.countUnread(conversationId, bizId)
    }

    @AnyThread
    fun addListener(callback: MessageListener) {
        apiClient.addListener(callback)
    }

    @AnyThread
    fun cancelRequest(requestId: String) {
        // Goes to ChatCallbackManager.registry directly, not through the syncer wrapper, though
        // both point at the same registry.
        ChatCallbackManager.registry.cancel(requestId)
    }

    suspend fun saveConversation(
        conversationId: Long,
        orderId: String,
        extraId: String,
        bizId: Int,
        oppositeLastDeliverMsgId: Long,
        oppositeLastReadMsgId: Long,
    ) {
        // If conversationId is not positive or bizId is invalid, log and don't insert database
        if (conversationId <= 0 || !BizIdValidator.isValid(bizId)) {
            ChatLogger.log(
                "saveDBConversation() >>> failed, illegal parameter，conversationId=$conversationId, orderId=$orderId, bizId=$bizId"
            )
            return
        }

        // Return if already in db with the same orderId and extraId
        val localConversation = conversationDao?.getConvById(conversationId)
        // A row with matching orderId and extraId ends the call here, so the opposite delivery and
        // read ids passed in are not written in that case; updateMsgStatus2 is the path that
        // always writes them.
        if (localConversation != null
            && localConversation.orderId == orderId
            && localConversation.extraId == extraId
        ) {
            return
        }

        // Insert or update db, keeping the local lastMsgId
        val conversation = ConvEntity(
            bizId = bizId,
            conversationId = conversationId,
            lastMsgId = localConversation?.lastMsgId ?: 0,
            orderId = orderId,
            extraId = extraId,
            oppositeLastDeliverMsgId = oppositeLastDeliverMsgId,
            oppositeLastReadMsgId = oppositeLastReadMsgId,
        )

        // The upsert replaces the whole row, which is why lastMsgId was copied from the existing
        // row: re-saving a conversation with a new orderId, for example, keeps its last message id
        // instead of resetting it to 0.
        conversationDao?.upsertConv(conversation)

        ChatLogger.log(
            "saveDBConversation() >>> success: conversationId=$conversationId, orderId=$orderId, bizId=$bizId"
        )
    }

    suspend fun saveMessages(messageList: List<ChatMessageEntity>?) {
        // A null list is ignored, while an empty list is still passed to insertAll.
        if (messageList != null) {
            messageDao?.insertAll(messageList)
        }
    }

    suspend fun insertMessage(message: ChatMessageEntity) {
        messageDao?.insertOne(message)
    }

    suspend fun translateMessage(msgId: Long) {
        // Fetch message content from db
        val message = queryMessageById(msgId)
        if (message == null) {
            ChatLogger.log("translate() >>> failed, msgId: $msgId not found in db")
            return
        }

        // The row is stored with status 2 before the remote call, so anything observing the
        // message sees that state while the request runs; the paths below store 3 on any failure
        // and 1 on success.
        message.translateStatus = 2
        messageDao?.updateAll(message)

        // Fetch translation result from bff
        val translateResult = store.retryTranslation2(
            messageId = message.msgId.toString(),
            conversationId = message.conversationId.toString(),
            bizId = message.bizId
        )

        // Failed, return
        if (translateResult is ApiResult.ChatResultError) {
            message.translateStatus = 3
            messageDao?.updateAll(message)
            return
        }

        // Success, update db
        val translateResultValue = (translateResult as ApiResult.Success).value
        // Only the first target is used; a null translation is still passed on to
        // translateTextInfo.
        val translation = translateResultValue.translation?.detail?.targets?.firstOrNull()

        try {
            // Missing content is parsed as an empty byte array rather than being skipped.
            val content = message.content ?: byteArrayOf()
            val textInfo = CoreServer.getProtoParser()
                .parseFrom(content, 0, content.size, ChatTextInfo::class.java)
            val translatedTextInfo = ChatTextTranslator.translateTextInfo(
                textInfo,
                translation,
                null
                )
            message.content = translatedTextInfo.toByteArray()
            message.translateStatus = 1
            messageDao?.updateAll(message)

            ChatLogger.log("translate() >>> success, msgId: $msgId, translatedText: ${translation?.text}")
        } catch (e: Throwable) {
            ChatLogger.log("translate() >>> failed. $e")
            message.translateStatus = 3
            messageDao?.updateAll(message)
        }
    }

    suspend fun updateConversationLastMsgId2(
        conversationId: Long,
        lastMsgId: Long,
        bizId: Int
    ) {
        // With no stored row, a new entity is built from just bizId and conversationId, and its
        // other fields keep their constructor defaults before lastMsgId is set.
        val conv = conversationDao?.getConvById(conversationId) ?: ConvEntity(
            bizId = bizId,
            conversationId = conversationId
        )

        conv.lastMsgId = lastMsgId
        conversationDao?.upsertConv(conv)

        ChatLogger.log("updateConversationLastMsgId(). conversationId: $conversationId, lastMsgId: $lastMsgId, bizId: $bizId")
    }

    suspend fun updateMessage(message: ChatMessageEntity) {
        messageDao?.updateAll(message)
    }

    suspend fun updateMsgStatus2(
        conversationId: Long,
        bizId: Int,
        oppositeLastDeliverMsgId: Long,
        oppositeLastReadMsgId: Long,
    ) {
        // Same fallback as updateConversationLastMsgId2: a missing row becomes a fresh entity, so
        // this call also creates conversations.
        val conv = conversationDao?.getConvById(conversationId) ?: ConvEntity(
            bizId = bizId,
            conversationId = conversationId
        )

        conv.oppositeLastDeliverMsgId = oppositeLastDeliverMsgId
        conv.oppositeLastReadMsgId = oppositeLastReadMsgId
        conversationDao?.upsertConv(conv)

        ChatLogger.log("updateMsgStatus(). conversationId: $conversationId, oppositeLastDeliverMsgId: $oppositeLastDeliverMsgId, oppositeLastReadMsgId: $oppositeLastReadMsgId, bizId: $bizId")
    }

    @AnyThread
    fun observeMessages(
        conversationId: Long,
        bizId: Int
    ): Flow<List<ChatMessageEntity>>? {
        return messageDao?.observeMessages(conversationId, bizId)
    }

    @WorkerThread
    fun fetchConversations(
        conversationIDs: List<ConversationID>,
        withOrderStatus: Boolean,
        markRead: Boolean,
        markReceived: Boolean,
        needReadMsg: Boolean
    ): ApiResult<List<ConversationItem>> {
        // Read flags are only built for bizIds 1, 4 and 6. Example: ids with bizIds 1 and 5 give
        // biz1 flags, null for biz4 and biz6, and queries for both 1 and 5, because
        // groupIdsByBizId does not filter.
        val queryBiz1 = conversationIDs.any { it.bizId == 1 }
        val queryBiz4 = conversationIDs.any { it.bizId == 4 }
        val queryBiz6 = conversationIDs.any { it.bizId == 6 }

        val request = ConversationIdsRequest(
            conversationIDs.groupIdsByBizId(),
            false,
            withOrderStatus,
            ConversationFlags(
                biz1 = if (queryBiz1) ReadFlags(markRead, markReceived) else null,
                biz4 = if (queryBiz4) ReadFlags(markRead, markReceived) else null,
                biz6 = if (queryBiz6) ReadFlags(markRead, markReceived) else null,
            ),
            needReadMsg
        )

        val result = store.getConversationListByIds2(request)
        if (result is ApiResult.ChatResultError) {
            // The error is wrapped again so that it carries this method's result type.
            return ApiResult.ChatResultError(result.error)
        }

        val data = (result as ApiResult.Success).value.conversations
        val conversations = data.map {
            ConversationItem(
                bizId = it.bizId,
                conversionId = it.conversationID,
                readOnly = it.readOnly,
                convInfo = it.convInfo,
                lastClearTime = it.lastClearTime.parseLongOrNull() ?: 0,
                oppositeLastDeliverMsgId = it.oppositeLastDeliverMsgId,
                oppositeLastReadMsgId = it.oppositeLastReadMsgId
            )
        }

        return ApiResult.Success(conversations)
    }

    private fun List<ConversationID>.groupIdsByBizId(): List<ConversationQuery> {
        val result = mutableListOf<ConversationQuery>()
        // groupBy keeps each bizId in order of first appearance and keeps input order within a
        // group without removing duplicates. Example: (1,a), (4,b), (1,c) becomes a query for 1
        // with [a, c], then one for 4 with [b].
        val groupedByBizId = this.groupBy { it.bizId }

        groupedByBizId.forEach { (bizId, list) ->
            val ids = list.map { it.conversionId }
            result.add(ConversationQuery(bizId = bizId, conversationIDs = ids))
        }

        return result
    }

    @WorkerThread
    suspend fun getMessagesByIds(
        ids: Set<Long>
    ): List<ChatMessageEntity> {
        // Both a missing database and a null result from the DAO give an empty list.
        val messageDao = messageDao ?: return emptyList()
        return messageDao.getMessagesByIds(ids) ?: emptyList()
    }

    suspend fun clearConversation(conversationId: Long) {
        // The conversation row is deleted first and then its messages, as two separate DAO calls.
        conversationDao?.deleteConv(conversationId)
        messageDao?.deleteByConversation(conversationId)
    }

    suspend fun fetchChatMsgContent2(request: ChatMsgContentRequest): ResponseChatMsg? {
        val response = try {
            // The cast is inside the try, so a response of another type also ends in the log line
            // and a null return rather than escaping.
            apiClient.fetch(request) as ResponseChatMsg
        } catch (e: Exception) {
            ChatLogger.log("fetchChatMsgContent() failed, error msg: ${e.message}")
            return null
        }

        return response
    }

    suspend fun fetchChatMsgIds2(request: GetChatMessageIdsRequest): ResponseChatMsgid? {
        val response = try {
            apiClient.fetch(request) as ResponseChatMsgid
        } catch (e: Exception) {
            ChatLogger.log("fetchChatMsgIds() failed, error msg: ${e.message}")
            return null
        }

        return response
    }

    suspend fun getMsgIdSet(conversationId: Long): Set<Long> {
        // Duplicate ids from the DAO collapse in the set; a missing database gives an empty set.
        return messageDao?.getMessageIds(conversationId)?.toSet() ?: emptySet()
    }

    @WorkerThread
    fun fetchConversation(
        conversationID: ConversationID,
        withOrderStatus: Boolean = true,
        markReceived: Boolean = true,
        markRead: Boolean = false,
        needReadMsg: Boolean = false,
    ): ApiResult<ConversationItem> {
        // Reuses the batch request with a one-element list; by default it marks the conversation
        // received but not read.
        val result = fetchConversations(
            listOf(conversationID),
            withOrderStatus = withOrderStatus,
            markRead = markRead,
            markReceived = markReceived,
            needReadMsg = needReadMsg
        )

        if (result is ApiResult.ChatResultError) {
            return ApiResult.ChatResultError(
                error = result.error
            )
        }

        // Turns any ApiResult other than error or success into an error, so the cast-free access
        // below is sound.
        if (result !is ApiResult.Success) {
            return ApiResult.ChatResultError(
                error = IllegalArgumentException("Unexpected return type")
            )
        }

        // The batch response is searched by id rather than taking the first entry, so a response
        // lacking this conversation becomes an error below.
        val conversation = result.value.firstOrNull {
            it.conversionId == conversationID.conversionId
        }

        if (conversation == null) {
            return ApiResult.ChatResultError(
                error = IllegalArgumentException("Conversation: ${conversationID.conversionId} not found at result: $result")
            )
        }

        return ApiResult.Success(conversation)
    }

    suspend fun hasMessage(msgId: Long): Boolean {
        val message = queryMessageById(msgId)
        return message != null
    }

    suspend fun getConversationById(
        conversationId: Long
    ): ConvEntity? {
        return conversationDao?.getConvById(conversationId)
    }

    suspend fun getMessageByClientId(clientMsgId: String): ChatMessageEntity? {
        return messageDao?.getMessageByClientId(clientMsgId)
    }

    suspend fun getMessageCount(conversationId: Long): Int? {
        return messageDao?.countMessages(conversationId)
    }

    suspend fun queryMessageById(msgId: Long): ChatMessageEntity? {
        return messageDao?.getMessageById(msgId)
    }

    suspend fun queryLatestMessage(
        clientId: String,
        conversationId: Long,
        bizId: Int
    ): ChatMessageEntity? {
        // Goes through the callback registry, not the local message DAO.
        return syncer.queryLatest(clientId, conversationId, bizId)
    }

    suspend fun queryMessageBefore(
        clientId: String,
        conversationId: Long,
        bizId: Int
    ): ChatMessageEntity? {
        return syncer.queryBefore(clientId, conversationId, bizId)
    }

    @AnyThread
    fun addPushCallback(callback: MessageListener) {
        // The same value 13 is passed to unregisterCallback below, and the two must match for
        // removePushCallback to find the callback registered here.
        apiClient.registerCallback(13, callback)
    }

    @AnyThread
    fun removePushCallback(callback: MessageListener) {
        apiClient.unregisterCallback(13, callback)
    }

    /**
     * Returns once the work is scheduled; the read report itself runs later in the background.
     */
    suspend fun markConversationRead(conversationId: Long) = updateLastReadAsync(conversationId)

    suspend fun hasConversation(bizId: Int, conversationId: Long): Boolean =
        conversationDao?.getConvById(conversationId) != null

    /**
     * Resets the local badge of the conversation, reports its last message as read
     * and, on success, clears the pending badge state.
     */
    @AnyThread
    fun updateLastReadAsync(conversationId: Long) {
        // The whole body runs in the background; with no stored conversation, or no database, it
        // ends without reporting anything. The row's bizId and lastMsgId are read once here and
        // used for all three calls below, so the badge reset, the server report and the clear all
        // refer to the same message.
        BackgroundLauncher.launchAsync {
            val conversation = conversationDao?.getConvById(conversationId) ?: return@launchAsync
            // The local badge is reset before the remote call, so it clears even if the report
            // fails; only a successful report clears the pending state below.
            ChatBadgeStore.instance.resetConversation(
                conversationId = conversationId,
                bizId = conversation.bizId,
                lastMsgId = conversation.lastMsgId
            )

            val isSuccess = store.markRead2(
                conversationID = conversationId,
                lastMsgId = conversation.lastMsgId,
                bizId = conversation.bizId
            )

            if (isSuccess) {
                ChatBadgeStore.instance.clearNeedClear(
                    conversationId = conversationId,
                    bizId = conversation.bizId,
                    lastMsgId = conversation.lastMsgId
                )
            }
        }
    }

    @AnyThread
    fun updateLastMsgIdAsync(
        conversationId: Long,
        lastMsgId: Long,
        bizId: Int
    ) {
        // The result of markRead2 is not checked and no local state changes here, unlike
        // updateLastReadAsync.
        BackgroundLauncher.launchIo {
            store.markRead2(conversationId, lastMsgId, bizId)
        }
    }

    @AnyThread
    fun updateMsgStatusAsync(
        conversationId: Long,
        lastDeliverMsgId: Long,
        bizId: Int,
        lastReadMsgId: Long,
        oppositeLastReadMsgId: Long
    ) {
        // Runs on the IO launcher and returns at once; the result of markReceived2 is not checked.
        BackgroundLauncher.launchIo {
            store.markReceived2(
                conversationID = conversationId,
                msgId = lastDeliverMsgId,
                bizId = bizId,
                fromUserId = lastReadMsgId,
                toUserId = oppositeLastReadMsgId
            )
        }
    }
}
