/*
 * Maps between conversation ids and order or buyer ids, trying cheaper sources before the network.
 * Order-id lookups check an in-memory map, then the local chat database, then fetch the
 * conversation remotely and write the result back to both. Conversation-id lookups check the
 * database by order id or by buyer id, and otherwise ask the conversation API and then update or
 * insert the matching row. The database is looked up again through a holder on each access, so the
 * database steps are skipped when no DAO is available.
 */
package app.chat.store

import app.chat.ChatLogger
import chat.conversation.ConversationApi
import chat.mapping.ChatDao
import chat.mapping.ConvEntity
import result.ApiResult
import util.LazyFactory
import com.dalveren.foody.driver.im.business.db.ChatDbHolder
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import java.util.concurrent.ConcurrentHashMap

object ConversationIdResolver {

    val instance: ConversationIdResolver get() = this

    /**
     * Built on first use through LazyFactory; only resolveConversationId calls it.
     */
    private val repository: ConversationApi by LazyFactory.create { ConversationApi() }
    // convId 到 orderId 的内存缓存
    private val orderIdCache: ConcurrentHashMap<Long, String> by lazy { ConcurrentHashMap() }

    /**
     * This getter re-reads the holder on every access, so it can return null at any call. Each
     * caller's ?. then turns the database step into a no-op.
     */
    private val chatDao: ChatDao?
        get() = ChatDbHolder.instance.get()?.safeChatDao()

    private suspend fun findOrderIdInDb(convId: Long): String? {
        return chatDao?.getConvById(convId)?.orderId
    }

    suspend fun resolveOrderId(convId: Long, bizId: Int): ApiResult<String> {
        // An empty cached string is not returned, so it does not stop the database and network
        // lookups below.
        orderIdCache[convId]?.let {
            if (it.isNotEmpty()) {
                ChatLogger.logMessage("toOrderIdStrict() by memory, orderId: $it, convId: $convId")
                return ApiResult.Success(it)
            }
        }
        // A non-empty DB value is returned and cached; an empty one falls through to the network.
        findOrderIdInDb(convId)?.takeIf { it.isNotEmpty() }?.let {
            ChatLogger.logMessage("toOrderIdStrict() by db, orderId: $it, convId: $convId")
            orderIdCache[convId] = it
            return ApiResult.Success(it)
        }
        val id = ConversationID(convId.toString(), bizId)
        return when (val result = ChatRepository.instance.fetchConversation(id, true, false, false, false)) {
            is ApiResult.ChatResultError -> ApiResult.ChatResultError(result.exception)
            is ApiResult.Success -> {
                // The food info is used first, and the spx info is read only when the food path
                // yields null. An empty string passes the null check and is stored and cached.
                val orderId = result.value.convInfo?.convInfoContent?.foodConvInfo?.orderId
                    ?: result.value.convInfo?.convInfoContent?.spxConvInfo?.orderId
                if (orderId == null) {
                    ChatLogger.logMessage("toOrderIdStrict() by bff failed: convInfoContent=${result.value.convInfo?.convInfoContent}")
                    return ApiResult.ChatResultError(IllegalArgumentException("invalid orderId from bff"))
                }
                ChatLogger.logMessage("toOrderIdStrict() by bff success: orderId=$orderId")
                // An existing row is updated in place, which keeps its other fields. Otherwise a
                // new entity is built from bizId and convId before the order, user and shop ids
                // are set.
                val conv = chatDao?.getConvById(convId) ?: ConvEntity(bizId, convId)
                conv.apply {
                    this.orderId = orderId
                    userId = result.value.userId
                    shopId = result.value.shopId
                }
                chatDao?.insertConv(conv)
                orderIdCache[conv.convId] = orderId
                ApiResult.Success(orderId)
            }
        }
    }

    /** The conversation's info from the chat BFF. */
    suspend fun fetchConvInfo(convId: Long, bizId: Int): ApiResult<ConvInfo> =
        when (val result = ChatRepository.fetchConversation(ConversationID(convId.toString(), bizId), true, false, false, false)) {
            is ApiResult.Success -> result.value.convInfo?.let { ApiResult.Success(it) }
                ?: ApiResult.ChatResultError(IllegalArgumentException("no conv info for $convId"))
            is ApiResult.ChatResultError -> result
        }

    suspend fun resolveConversationId(orderId: String, buyerId: Long, bizId: Int): ApiResult<Long> {
        // Captured once so that a single null check covers both lookup branches.
        val dao = chatDao
        if (null != dao) {
            // bizId 为 6 时按 buyerId 查找会话，其余按 orderId
            if (bizId != 6) {
                val localConv = dao.getConvByOrderId(orderId, bizId)
                if (null != localConv) {
                    ChatLogger.logMessage("getConversationId() by db, orderId: $orderId, convId: ${localConv.convId}")
                    return ApiResult.Success(localConv.convId)
                }
            } else {
                val localConv = dao.getConvByBuyerId(buyerId.toString())
                if (null != localConv) {
                    ChatLogger.logMessage("getConversationId() by db, buyerId: $buyerId, convId: ${localConv.convId}")
                    return ApiResult.Success(localConv.convId)
                }
            }
        }

        // Reached when there is no DAO or no matching row. A network error is rewrapped with its
        // exception.
        return when (val result = repository.getConversionId2(orderId, buyerId, bizId)) {
            is ApiResult.ChatResultError -> ApiResult.ChatResultError(result.exception)
            is ApiResult.Success -> {
                val convId = result.value.conversionId.toLong()
                // If a row for the returned convId exists, only its lookup keys are rewritten, and
                // the early return skips the insert below. For bizId 6 and buyerId 42, the row
                // gets buyerId "42" and an empty orderId.
                chatDao?.getConvById(convId)?.run {
                    ChatLogger.logMessage("getConversationId() by bff, update db field. orderId: $orderId, buyerId: $buyerId, bizId: $bizId, convId: ${this.convId}")
                    this.buyerId = if (bizId == 6) buyerId.toString() else ""
                    this.orderId = if (bizId == 6) "" else orderId
                    chatDao?.updateConvs(this)
                    return ApiResult.Success(convId)
                }
                ChatLogger.logMessage("getConversationId() by bff, save to db. orderId: $orderId, convId: $convId")
                val conv = ConvEntity(
                    bizId, convId,
                    orderId = if (bizId == 6) "" else orderId,
                    buyerId = if (bizId == 6) buyerId.toString() else "",
                )
                // Neither branch of this function writes to orderIdCache.
                chatDao?.insertConv(conv)
                return ApiResult.Success(convId)
            }
        }
    }
}
