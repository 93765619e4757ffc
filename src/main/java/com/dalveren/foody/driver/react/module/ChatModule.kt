package com.dalveren.foody.driver.react.module

import app.chat.store.ChatRepository
import chatitem.ChatSsItem
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.annotations.SerializedName

/** The module JS reaches for chat: conversations of an order or buyer, and their unread counts. */
@XReactModule("Chat")
class ChatModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * Which conversation a page asks for: the order's, or the buyer's (targetUserId). The helper
     * reads the order as [conversationKey], the buyer as [orderId] and the service type as [bizType].
     */
    class ChatModuleRequest(
        val targetUserId: Long = 0,
        orderId: String = "",
        val serviceType: Int = 1
    ) {
        val conversationKey: String = orderId
        val orderId: Long = targetUserId
        val bizType: Int = serviceType
    }

    data class GetConversationIdResponse(
        @SerializedName("conversationId")
        val conversationId: String,
        @SerializedName("bizId")
        val bizId: Int
    )

    data class UnreadInfo(
        @SerializedName("conversationId")
        val conversationId: Long,
        @SerializedName("unreadCount")
        val unreadCount: Int
    )

    suspend fun getChatSsUnRead(ssItem: ChatSsItem): UnreadInfo? =
        UnreadInfo(ssItem.conversationId, ChatRepository.instance.getUnreadTotal(ssItem.conversationId, ssItem.bizId))
}
