/*
 * Builds chat deep links for order chat messages and exposes the message id as a uniqueId.
 */
package app.notification

import android.net.Uri
import androidx.core.net.toUri
import app.config2.DeepLinkUrls
import chat.ChatInfo
import chat2.ChatMsgData
import chat2.NotificationData
import json.JsonConverter

object OrderDetailNotifyHandler : OrderNotifyHandlerBase<ChatMsgData>() {
    override fun buildUri(notificationData: NotificationData<ChatMsgData>): Uri {
        // Missing data falls back to conversationId -1 and bookingId 0; the pair is serialized to
        // JSON and appended to the chat deep-link base.
        val conversationId = notificationData.data?.conversationId ?: -1L
        val orderId = notificationData.data?.bizId ?: 0
        val chatInfo =
            JsonConverter.toJson(ChatInfo(conversationId = conversationId, bookingId = orderId))
        return "${DeepLinkUrls.driverChatUrl}$chatInfo".toUri()
    }

    override fun getUniqueId(notificationData: NotificationData<ChatMsgData>): Long? {
        // A null or zero msgId yields null, so such messages have no uniqueId.
        return notificationData.data?.msgId.takeIf {
            it != null && it != 0L
        }
    }
}
