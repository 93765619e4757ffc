/*
 * Turns stored chat rows (ChatMessageEntity) into typed ChatMessage objects for display.
 * parseMessage picks a branch by msgType, decodes the row's data bytes with CoreServer.wire into
 * the matching protocol object and wraps that object in a message class. A decode failure, an
 * unknown type or an unlisted notification type falls back to an UnsupportedMessage built by
 * createUnsupportedMessage. After the branch, the same row fields are copied onto whichever
 * message was produced, so fallbacks still carry ids, times and states. getImageUrl and
 * getThumbUrl choose image addresses by the row's imageType, and parseMessages maps a whole list
 * in order.
 */
package chat.message

import app.chat2.ChatManager
import app.foreground.AppUtils
import chat.R
import chat.mapping.ChatMessageEntity
import chat.mapping.LabelMapper
import com.dalveren.foody.driver.im.business.network.coreserver.models.ChatCallRecordInfo
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatGeneralText
import com.dalveren.protocol.shop.ChatImageInfo
import com.dalveren.protocol.shop.ChatImageList
import com.dalveren.protocol.shop.ChatMsgDriverPickedFoodCard
import com.dalveren.protocol.shop.ChatNotificationInfo
import com.dalveren.protocol.shop.ChatNotificationType
import com.dalveren.protocol.shop.ChatTextInfo
import logging.Logger2
import network.CoreServer

/**
 * 解析数据库消息
 */
internal object ChatMessageParser {
    /**
     * Only imageType 0 sends the stored URL through chatImageService.resolveUrl; 1, 2 and any
     * other value return imageUrl unchanged.
     */
    fun getImageUrl(info: ChatImageInfo, imageType: Int): String {
        return when (imageType) {
            0 -> ChatManager.chatImageService.resolveUrl(info.imageUrl)
            1 -> info.imageUrl
            2 -> info.imageUrl
            else -> info.imageUrl
        }
    }

    /**
     * For imageType 0 the thumbnail path is resolved; 2 returns thumbUrl as stored; 1 and unknown
     * values return the full imageUrl, so the thumbnail slot then gets the full image address.
     */
    fun getThumbUrl(info: ChatImageInfo, imageType: Int): String {
        return when (imageType) {
            0 -> ChatManager.chatImageService.resolveUrl(info.thumbUrl)
            1 -> info.imageUrl
            2 -> info.thumbUrl
            else -> info.imageUrl
        }
    }

    fun ChatMessageEntity.createUnsupportedMessage(): UnsupportedMessage {
        return UnsupportedMessage().apply {
            // The text starts as the localized unsupported notice and is replaced only by a
            // non-empty text decoded from rawText.
            val appContext = AppUtils.getContext()
            var txt = appContext.getString(R.string.foody_chat_unsupport_msg)
            if (rawText == null) {
                text = txt
                // Inside the inline apply, this return leaves createUnsupportedMessage itself and
                // hands back the UnsupportedMessage receiver.
                return this
            }
            // If this parse throws, the localized notice is kept, even when this runs from one of
            // parseMessage's catch blocks.
            val chatBody = try {
                CoreServer.wire.parseFrom(rawText, ChatGeneralText::class.java)
            } catch (e: Exception) {
                Logger2.log("ChatMessageParser") { e.toString() }
                null
            }
            if (chatBody == null) {
                text = txt
                return this
            }
            // Null or empty decoded text keeps the localized notice, e.g. a body whose text is ""
            // still shows foody_chat_unsupport_msg.
            if (chatBody.text?.isNotEmpty() == true) {
                txt = chatBody.text
            }
            text = txt
        }
    }

    fun parseMessage(dbMsg: ChatMessageEntity): ChatMessage {
        val message = when {
            dbMsg.msgType == ChatMessageType.MSG_TYPE_TEXT.value -> {
                try {
                    // A null data array is passed with length 0; any exception from decoding is
                    // caught below and turned into an UnsupportedMessage instead of escaping.
                    val textInfo = CoreServer.wire.parseFrom(
                        dbMsg.data,
                        0,
                        dbMsg.data?.size ?: 0,
                        ChatTextInfo::class.java
                    )
                    (TextMessage().apply {
                        this.textInfo = textInfo
                        // status2 and version2 are taken from the row only for text messages; the
                        // label is also set for picked-food cards and image lists but not for the
                        // other types.
                        this.label = LabelMapper.toLabel(dbMsg)
                        this.status2 = dbMsg.status2
                        this.version2 = dbMsg.version
                    } as ChatMessage)
                } catch (e: Exception) {
                    Logger2.log("ChatMessageParser") { e.toString() }
                    dbMsg.createUnsupportedMessage()
                }
            }
            dbMsg.msgType == ChatMessageType.MSG_TYPE_IMAGE.value -> {
                try {
                    val parseFrom = CoreServer.wire.parseFrom(
                        dbMsg.data,
                        0,
                        dbMsg.data?.size ?: 0,
                        ChatImageInfo::class.java
                    )
                    (ChatImageMessage().apply {
                        // path gets the full-image address and url the thumbnail address;
                        // thumbWidth and thumbHeight are stored in position and size, e.g. a
                        // 120x80 thumbnail gives position 120 and size 80.
                        path = getImageUrl(parseFrom, dbMsg.imageType)
                        url = getThumbUrl(parseFrom, dbMsg.imageType)
                        position = parseFrom.thumbWidth.toInt()
                        size = parseFrom.thumbHeight.toInt()
                        // Only rows with imageType 0 start as not loaded.
                        loaded = dbMsg.imageType != 0
                    })
                } catch (e: Exception) {
                    Logger2.log("ChatMessageParser") { e.toString() }
                    dbMsg.createUnsupportedMessage()
                }
            }
            dbMsg.msgType == ChatMessageType.MSG_TYPE_NOTIFICATION.value -> {
                try {
                    val ntfInfo = CoreServer.wire.parseFrom(
                        dbMsg.data,
                        0,
                        dbMsg.data?.size ?: 0,
                        ChatNotificationInfo::class.java
                    )
                    // Only these four notification types are turned into a NotificationMessage; a
                    // decoded notification of any other type becomes an UnsupportedMessage without
                    // a log entry.
                    val supportedTypes = listOf(
                        ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED,
                        ChatNotificationType.NOTI_TYPE_ORDER_CANCELED,
                        ChatNotificationType.NOTI_TYPE_CHAT_ENDED,
                        ChatNotificationType.NOTI_TYPE_REMINDER
                    )
                    if (supportedTypes.contains(ntfInfo.notification_type)) {
                        (NotificationMessage().apply {
                            notificationType = ntfInfo.notification_type.value
                            notificationForSender = ntfInfo.notification_for_sender
                            notificationForReceiver = ntfInfo.notification_for_receiver
                            notificationForSenderFormatted =
                                ntfInfo.notification_for_sender_formatted
                            notificationForReceiverFormatted =
                                ntfInfo.notification_for_receiver_formatted
                        })
                    } else {
                        dbMsg.createUnsupportedMessage()
                    }
                } catch (e: Exception) {
                    Logger2.log("ChatMessageParser") { e.toString() }
                    dbMsg.createUnsupportedMessage()
                }
            }
			dbMsg.msgType == ChatMessageType.MSG_TYPE_CALL_RECORD.value -> {
				try {
					// Call records are decoded into ChatCallRecordInfo and passed whole to
					// ChatCallRecordMessage; no label is attached here.
					val ntfInfo = CoreServer.wire.parseFrom(
						dbMsg.data,
						0,
						dbMsg.data?.size ?: 0,
						ChatCallRecordInfo::class.java
					)

					ChatCallRecordMessage(ntfInfo)

				} catch (e: Exception) {
					Logger2.log("ChatMessageParser") { e.toString() }
					dbMsg.createUnsupportedMessage()
				}
			}

            dbMsg.msgType == ChatMessageType.MSG_TYPE_DRIVER_PICKED_FOOD_CARD.value -> {
                try {
                    val pickedFoodCardInfo = CoreServer.wire.parseFrom(
                        dbMsg.data,
                        0,
                        dbMsg.data?.size ?: 0,
                        ChatMsgDriverPickedFoodCard::class.java
                    )
                    (ChatPickedFoodCardMessage(pickedFoodCardInfo).apply {
                        this.label = LabelMapper.toLabel(dbMsg)
                    })
                } catch (e: Exception) {
                    Logger2.log("ChatMessageParser") { e.toString() }
                    dbMsg.createUnsupportedMessage()
                }
            }
            dbMsg.msgType == ChatMessageType.MSG_TYPE_IMAGE_LIST.value -> {
                try {
                    val imageListInfo = CoreServer.wire.parseFrom(
                        dbMsg.data,
                        0,
                        dbMsg.data?.size ?: 0,
                        ChatImageList::class.java
                    )
                    (ChatImageListMessage(imageListInfo).apply {
                        this.label = LabelMapper.toLabel(dbMsg)
                    })
                } catch (e: Exception) {
                    Logger2.log("ChatMessageParser") { e.toString() }
                    dbMsg.createUnsupportedMessage()
                }
            }
            else -> {
                dbMsg.createUnsupportedMessage()
            }
        }

        // These assignments run after every branch, fallbacks included, so an UnsupportedMessage
        // keeps the row's status, ids, times, send state and retry count.
        message.status = dbMsg.status
        message.content = dbMsg.content.toString()
        // isRead is true only when the row's userId equals ChatManager.id().
        message.isRead = dbMsg.userId == ChatManager.id()
        message.createTime = dbMsg.createTime
        message.sender = dbMsg.sender
        message.sendState = dbMsg.sendState
        message.msgId = dbMsg.msgId
        message.bizId = dbMsg.bizId
		message.retryCount = dbMsg.retryCount
		message.updateTime = dbMsg.updateTime
        return message
    }

    /**
     * The output has the same size and order as the input, and the list is presized to that size;
     * a row whose data fails to decode yields an UnsupportedMessage in its place.
     */
    fun parseMessages(dbMsg: List<ChatMessageEntity>): List<ChatMessage> {
        val messages: MutableList<ChatMessage> = ArrayList(dbMsg.size)
        for (db in dbMsg) {
            messages.add(parseMessage(db))
        }
        return messages
    }
}
