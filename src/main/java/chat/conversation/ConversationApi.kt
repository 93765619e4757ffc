/*
 * Wraps chat back-end endpoints in blocking calls that build a JSON body, post it through the chat
 * service taken from ChatManager, and turn the reply into a result value. Each request method
 * checks its arguments first and returns an IllegalArgumentException result, or false, without
 * touching the network when they fail. Replies are read through ResponseUtils and parsed with Gson
 * into a BaseDataResponse around the expected payload type. A success flag with data gives
 * Success, a success flag without data gives EmptyDataException, a failure flag gives
 * ErrorCodeException carrying the server code, and any exception thrown while reading or parsing
 * is returned as the error. A null service or null response ends in NetworkException, or in false
 * for the two mark methods.
 */
package chat.conversation

import androidx.annotation.WorkerThread
import biz.BizIdValidator
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.chat2.ChatManager
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.im.UserRole
import com.dalveren.foody.driver.im.business.network.bff.common.Empty
import com.dalveren.foody.driver.im.business.network.bff.models.BaseDataResponse
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import app.tls.error.EmptyDataException
import app.tls.error.ErrorCodeException
import app.tls.error.NetworkException
import json.JsonConverter
import app.chat.ChatLogger
import model.ConversationIdsRequest
import model.ConversationListResponse
import model.GsonTypeToken
import model.ResponseUtils
import model.RetryTranslationRequest
import model.TranslationResult
import parsing.parseLongOrNull
import result.ApiResult as BffResult
import util.LazyFactory

internal class ConversationApi {

    /**
     * chatService reads serviceLazy.value on every access, so each method copies it into a local
     * before the null check, letting the check and the later doPost use the same instance.
     */
    val serviceLazy = LazyFactory.create {
        ChatManager.chatService
    }

    val chatService: ChatService?
        get() = serviceLazy.value

    /**
     * Each URL is a getter, so ChatManager.baseUrl is read again on every request rather than
     * fixed when this object is first used.
     */
    object ApiUrls {

        val conversionIdUrl: String
            get() = ChatManager.baseUrl + "/api/v4/chat/get_conversation_id"

        val conversationListByIdsUrl: String
            get() = ChatManager.baseUrl + "/api/v4/chat/get_conversation_list_by_ids"

        val readConversationUrl: String
            get() = ChatManager.baseUrl + "/api/v4/chat/read_conversation"

        val onMessagesReceivedUrl: String
            get() = ChatManager.baseUrl + "/api/v4/chat/on_messages_received"

        val retryTranslationUrl: String
            get() = ChatManager.baseUrl + "/api/v4/chat/retry_translation"
    }

    /**
     * Accepts two argument shapes, both needing a positive target id and a positive own id: bizId
     * 6 with any orderId, or any bizId with a non-blank orderId. For example, bizId 1 with orderId
     * "" fails both checks and returns an error without a request, while bizId 6 with orderId null
     * and ids 5 and 9 passes the first check.
     */
    @WorkerThread
    fun getConversionId2(orderId: String?, chatTargetUserId: Long, bizId: Int): BffResult<ConversationID> {
        // The provider's value is used as the caller's own user id; if it is zero or negative,
        // both checks below are false whatever the other arguments are.
        val chatUserId = ChatManager.bizIdProvider.invoke().toLong()
        // Biz id 6 needs no order id
        val canGetIdByParamsExceptOrderId = chatTargetUserId > 0
                && chatUserId > 0
                && bizId == 6
        val canGetIdByParamsIncludeOrderId = chatTargetUserId > 0
                && !orderId.isNullOrBlank()
                && chatUserId > 0
        if (canGetIdByParamsExceptOrderId || canGetIdByParamsIncludeOrderId) {
            ChatLogger.d("getConversionId() ready to post get_conversation_id\norderId[${orderId}]\nchatTargetUid[${chatTargetUserId}]\nbizId[${bizId}]")
            val service = chatService
            if (service != null) {
                val getConversationIdUrl = ApiUrls.conversionIdUrl
                // The body holds biz_id plus biz_conv_reference, which wraps one object keyed by
                // bizIdToConvReference(bizId). order_id is left out for bizId 6, so a null orderId
                // never reaches the body on that path.
                val reqBody = JsonObject().apply {
                    addProperty("biz_id", bizId)
                    add("biz_conv_reference", JsonObject().apply {
                        add(bizIdToConvReference(bizId), JsonObject().apply {
                            if (bizId != 6) {
                                addProperty("order_id", orderId)
                            }
                            // The role decides which id goes in which field: a BUYER puts its own
                            // id in the user-id field and the target in driver_id, and every other
                            // role swaps the two.
                            if (ChatManager.userRole == UserRole.BUYER) {
                                addProperty("shopee_user_id", chatUserId)
                                addProperty("driver_id", chatTargetUserId)
                            } else {
                                addProperty("driver_id", chatUserId)
                                addProperty("shopee_user_id", chatTargetUserId)
                            }
                        })
                    })
                }
                // doPost can return null; the let block is then skipped and control falls through
                // to the NetworkException below.
                val response = service.doPost(getConversationIdUrl, reqBody)
                response?.let {
                    try {
                        val respBodyStr = ResponseUtils.readBody(response)
                        // GsonTypeToken is given the payload class so Gson can fill the generic
                        // BaseDataResponse with the right data type.
                        val respObj = Gsons.gson().fromJson<BaseDataResponse<ConversationID>>(respBodyStr, GsonTypeToken(ConversationID::class.java))
                        if (respObj.isSuccess) {
                            val data = respObj.data
                            return if (data != null) {
                                ChatLogger.d("getConversionId() success. $data")
                                BffResult.Success(data)
                            } else {
                                val t = EmptyDataException()
                                ChatLogger.d("getConversionId() failed. msg: ${t.message}")
                                BffResult.ChatResultError(t)
                            }
                        } else {
                            // The server's errorCode is narrowed with toInt to build the
                            // exception, and errorMsg becomes its message.
                            val t = ErrorCodeException(respObj.errorMsg, respObj.errorCode.toInt())
                            ChatLogger.d("getConversionId() failed. msg: ${t.message}")
                            return BffResult.ChatResultError(t)
                        }
                    } catch (e: Exception) {
                        ChatLogger.d("getConversionId() failed. msg: ${e.message}")
                        return BffResult.ChatResultError(e)
                    }
                }
            }
            // Only reached when the service is null or doPost returned null, because every path
            // inside the let block returns.
            return BffResult.ChatResultError(NetworkException())
        } else {
            val msg = "invalid params: bizId[${bizId}] orderId[$orderId] chatTargetUid[$chatTargetUserId] myUid[$chatUserId]"
            ChatLogger.d(msg)
            val t = IllegalArgumentException(msg)
            return BffResult.ChatResultError(t)
        }
    }

    fun getConversationListByIds2(conversationIdsRequest: ConversationIdsRequest): BffResult<ConversationListResponse> {
        // Every query needs a supported biz type and only positive ids
        val conversationKeysValid = conversationIdsRequest.queries.all {
            // An id that does not parse as a Long counts as 0 and fails, so ids ["12", "abc"]
            // reject the whole request. An empty queries list, or a query with an empty ids list,
            // passes because all() is true on empty input.
            it.type in listOf(1, 4, 6)
                    && it.ids.all { id -> (id.parseLongOrNull() ?: 0L) > 0 }
        }

        if (!conversationKeysValid) {
            val msg = "invalid params: conversationIdsRequest[$conversationIdsRequest]"
            ChatLogger.d(msg)
            val t = IllegalArgumentException(msg)
            return BffResult.ChatResultError(t)
        }

        val service = chatService
        if (service != null) {
            val getConversationListByIdsUrl = ApiUrls.conversationListByIdsUrl
            // The request model is serialized by JsonConverter instead of being built by hand, so
            // the JSON field names come from that model.
            val req = JsonConverter.toJson(conversationIdsRequest)
            val response = service.doPost(getConversationListByIdsUrl, req)
            response?.let {
                try {
                    val respBodyStr = ResponseUtils.readBody(response)
                    val respObj = Gsons.gson()
                        .fromJson<BaseDataResponse<ConversationListResponse>>(respBodyStr, GsonTypeToken(ConversationListResponse::class.java))
                    // Uses the same reply mapping as getConversionId2: Success with data,
                    // EmptyDataException when data is null, ErrorCodeException when the flag is
                    // false.
                    return if (respObj.isSuccess) {
                        val data = respObj.data
                        if (data != null) {
                            ChatLogger.d("getConversationListByIds() success. $data")
                            BffResult.Success(data)
                        } else {
                            val t = EmptyDataException()
                            ChatLogger.d("getConversationListByIds() failed. msg: ${t.message}")
                            BffResult.ChatResultError(t)
                        }
                    } else {
                        val t = ErrorCodeException(respObj.errorMsg, respObj.errorCode.toInt())
                        ChatLogger.d("getConversationListByIds() failed. msg: ${t.message}")
                        BffResult.ChatResultError(t)
                    }
                } catch (e: Exception) {
                    ChatLogger.d("getConversationListByIds() failed. msg: ${e.message}")
                    return BffResult.ChatResultError(e)
                }
            }
        }

        return BffResult.ChatResultError(NetworkException())
    }


    /**
     * Maps 1, 4 and 6 to their own reference key names. Any other bizId is logged and falls back
     * to the key used for 1, so callers still get a usable key and never an exception.
     */
    fun bizIdToConvReference(bizId: Int): String {
        return when (bizId) {
            1 -> "shopee_food_biz_conv_reference"
            4 -> "spx_instant_conv_reference"
            6 -> "buyer_food_driver_conv_reference"
            else -> {
                ChatLogger.d("bizId2ConvRef() >>> illegal unsupported biz_id[${bizId}]")
                "shopee_food_biz_conv_reference"
            }
        }
    }

    /**
     * Reports lastMsgId as the last read message of the conversation. Returns true only when the
     * reply's success flag is set, and the Empty payload is not checked. Every failure, whether
     * from arguments, network, server code or parsing, returns false and is only logged, so
     * callers cannot tell the causes apart.
     */
    @WorkerThread
    fun markRead2(conversationID: Long, lastMsgId: Long, bizId: Int): Boolean {
        if (conversationID <= 0 || lastMsgId <= 0 || !BizIdValidator.isValid(bizId)) {
            ChatLogger.d("invalid params: conversationID[${conversationID}] lastMsgId[${lastMsgId}] bizId[${bizId}]")
            return false
        }

        val service = chatService
        if (service != null) {
            val readConversationUrl = ApiUrls.readConversationUrl
            // Both ids are sent as decimal strings rather than JSON numbers.
            val reqBody = JsonObject().apply {
                addProperty("biz_id", bizId)
                addProperty("conversation_id", conversationID.toString())
                addProperty("msg_id", lastMsgId.toString())
            }
            val response = service.doPost(readConversationUrl, reqBody)
            response?.let {
                try {
                    val respStr = ResponseUtils.readBody(response)
                    val respObj = Gsons.gson().fromJson<BaseDataResponse<Empty>>(respStr, GsonTypeToken(Empty::class.java))
                    return if (respObj.isSuccess) {
                        ChatLogger.d("markRead() success. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                        true
                    } else {
                        val t = ErrorCodeException(respObj.errorMsg, respObj.errorCode.toInt())
                        ChatLogger.d("markRead() failed. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                        false
                    }
                } catch (e: Exception) {
                    ChatLogger.d("markRead() failed. conv id: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
                    return false
                }
            }
        }
        return false
    }

    /**
     * Acknowledges delivery of one message, but only when the current user is its receiver. For
     * example, with a current id of 7 and toUserId 9 it returns false without a request. The
     * result follows the same true/false rules as markRead2.
     */
    @WorkerThread
    fun markReceived2(conversationID: Long, msgId: Long, bizId: Int, fromUserId: Long, toUserId: Long): Boolean {
        if (conversationID <= 0
            || msgId <= 0
            || !BizIdValidator.isValid(bizId)
            || fromUserId <= 0
            || toUserId <= 0
        ) {
            ChatLogger.d("invalid params: conversationID[${conversationID}] msgId[${msgId}] bizId[${bizId}] fromUserId[${fromUserId}] toUserId[${toUserId}]")
            return false
        }

        // The current id is read again here and compared with toUserId, so a message addressed to
        // someone else is never acknowledged by this user.
        val currentUid = ChatManager.bizIdProvider.invoke().toLong()
        if (currentUid != toUserId) {
            ChatLogger.d("no need to mark msg received. currentUserId=$currentUid, toUserId=$toUserId.")
            return false
        }
        ChatLogger.d("should mark msg received. conv id: $conversationID, msgId: $msgId, bizId: $bizId")

        val service = chatService
        if (service != null) {
            val onMessagesReceivedUrl = ApiUrls.onMessagesReceivedUrl
            val reqBody = JsonObject().apply {
                addProperty("biz_id", bizId)
                // At this point currentUid equals toUserId, so user_id and receiver_id carry the
                // same value.
                addProperty("user_id", currentUid.toString())
                // received_messages is an array that always holds exactly one entry built from
                // this call's arguments.
                add("received_messages", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("conversation_id", conversationID.toString())
                        addProperty("message_id", msgId.toString())
                        addProperty("sender_id", fromUserId.toString())
                        addProperty("receiver_id", toUserId.toString())
                    })
                })
            }
            val response = service.doPost(onMessagesReceivedUrl, reqBody)
            response?.let {
                try {
                    val respStr = ResponseUtils.readBody(response)
                    val respObj = Gsons.gson().fromJson<BaseDataResponse<Empty>>(respStr, GsonTypeToken(Empty::class.java))
                    return if (respObj.isSuccess) {
                        ChatLogger.d("markReceived() success. conv id: $conversationID, msgId: $msgId, bizId: $bizId")
                        true
                    } else {
                        val t = ErrorCodeException(respObj.errorMsg, respObj.errorCode.toInt())
                        ChatLogger.d("markReceived() failed. conv id: $conversationID, msgId: $msgId, bizId: $bizId")
                        false
                    }
                } catch (e: Exception) {
                    ChatLogger.d("markReceived() failed. conv id: $conversationID, msgId: $msgId, bizId: $bizId")
                    return false
                }
            }
        }

        return false
    }

    /**
     * 消息翻译重试
     */
    @WorkerThread
    fun retryTranslation2(
        messageId: String,
        conversationId: String,
        bizId: Int,
    ): BffResult<TranslationResult> {
        // Both ids arrive as strings and are only checked for being non-blank, unlike the other
        // methods, which require positive numbers. bizId goes through BizIdValidator just as in
        // the mark methods.
        if (messageId.isBlank() || conversationId.isBlank() || !BizIdValidator.isValid(bizId)) {
            val msg = "invalid params: messageId[${messageId}] conversationId[${conversationId}] bizId[${bizId}]"
            ChatLogger.d(msg)
            val t = IllegalArgumentException(msg)
            return BffResult.ChatResultError(t)
        }
        val service = chatService
        if (service != null) {
            // The body is a RetryTranslationRequest serialized by JsonConverter, so its field
            // names come from that model.
            val reqBody = RetryTranslationRequest(
                messageId = messageId,
                bizId = bizId,
                conversationId = conversationId
            )
            val response = service.doPost(ApiUrls.retryTranslationUrl, JsonConverter.toJson(reqBody))
            response?.let {
                try {
                    val respBodyStr = ResponseUtils.readBody(response)
                    val respObj = Gsons.gson().fromJson<BaseDataResponse<TranslationResult>>(respBodyStr, GsonTypeToken(TranslationResult::class.java))
                    // On success the payload is the TranslationResult from the reply, and a
                    // missing payload becomes EmptyDataException rather than a Success with no
                    // value.
                    if (respObj.isSuccess) {
                        val data = respObj.data
                        return if (data != null) {
                            ChatLogger.d("retryTranslation() success. $data")
                            BffResult.Success(data)
                        } else {
                            val t = EmptyDataException()
                            ChatLogger.d("retryTranslation() failed. msg: ${t.message}")
                            BffResult.ChatResultError(t)
                        }
                    } else {
                        val t = ErrorCodeException(respObj.errorMsg, respObj.errorCode.toInt())
                        ChatLogger.d("retryTranslation() failed. msg: ${t.message}")
                        return BffResult.ChatResultError(t)
                    }
                } catch (e: Exception) {
                    ChatLogger.d("retryTranslation() failed. msg: ${e.message}")
                    return BffResult.ChatResultError(e)
                }
            }
        }
        // Only reached when the service is null or doPost returned null; every path inside the let
        // block returns earlier.
        return BffResult.ChatResultError(NetworkException())
    }
}
