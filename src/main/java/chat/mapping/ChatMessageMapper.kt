/*
 * Builds a ChatMessageEntity for storage from a wire-decoded ChatMsg. It starts from the stored
 * row with the same message id when one exists. Absent proto fields become -1, an empty string or
 * an empty array through the helpers at the end, while the two optional byte fields keep their
 * stored values. Text messages also get a translateStatus parsed from their content.
 */
package chat.mapping

import app.chat.store.ChatRepository
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.shop.ChatTextInfo
import core.CoreServer
import okio.ByteString

object ChatMessageMapper {

    val instance: ChatMessageMapper get() = this

    /**
     * The JVM name keeps this wrapper from clashing with the extension below, which compiles to
     * the same signature taking a ChatMsg.
     */
    @JvmName("toChatMessageOf")
    suspend fun toChatMessage(msg: ChatMsg): ChatMessageEntity = msg.toChatMessage()

    suspend fun ChatMsg.toChatMessage(): ChatMessageEntity {
        // The fetched entity is mutated in place; when no row matches, a fresh entity is filled
        // instead.
        val dbMsg = ChatRepository.queryMessageById(msgid.toLong()) ?: ChatMessageEntity()
        val messageContent: ByteArray = content.toByteArrayOrEmpty()
        dbMsg.msgId = msgid.orDefault()
        dbMsg.chatId = chatid.orDefault()
        dbMsg.itemId = itemid.orDefault()
        dbMsg.type = type.orDefault()
        dbMsg.content = content.toByteArrayOrEmpty()
        dbMsg.fromUserId = from_userid.orDefault()
        dbMsg.toUserId = to_userid.orDefault()
        dbMsg.shopId = shopid.orDefault()
        // fall back to sender_shop_id when shopid is missing
        if(dbMsg.shopId<=0L){
            dbMsg.shopId = sender_shop_id.orDefault()
        }
        // Seconds become milliseconds, e.g. 1700 becomes 1700000; a missing timestamp gives -1000
        // rather than -1.
        dbMsg.timestamp = timestamp.orDefault() * 1000L
        dbMsg.modelId = modelid.orDefault()
        dbMsg.pchatId = pchatid.orDefault()
        dbMsg.textContent = text_content.orDefault()

        updateTranslateStatus(messageContent, dbMsg)

        dbMsg.orderId = orderid.orDefault()
        dbMsg.opt = opt.orDefault()
        dbMsg.msgSrc = msg_src.orDefault()
        dbMsg.crmActivityId = crm_activity_id.orDefault()
        // When absent, the fetched row's previous value is kept instead of being cleared.
        unsupported_message_text?.let {
            dbMsg.unsupportedMessageText = it.toByteArray()
        }
        dbMsg.bizId = biz_id.orDefault()
        dbMsg.conversationId = conversation_id.orDefault()
        label_info?.let {
            dbMsg.labelInfo = it.toByteArray()
        }

        return dbMsg
    }

    /**
     * Only text messages are touched. No parse result or no translated_text gives 0, text plus
     * language gives 1, and language alone gives 3. Text without language leaves the status as it
     * was.
     */
    fun ChatMsg.updateTranslateStatus(messageContent: ByteArray, dbMsg: ChatMessageEntity) {
        if (type.orDefault() == ChatMessageType.MSG_TYPE_TEXT.value) {
            val parse = runCatching {
                // A parse failure is caught and treated the same as having no translation.
                CoreServer.wire().parseFrom(messageContent, 0, messageContent.size, ChatTextInfo::class.java)
            }

            val originTranslatedText = parse.getOrNull()?.translated_text

            if (originTranslatedText == null) {
                dbMsg.translateStatus = 0
            } else {
                if (originTranslatedText.translated_text != null
                    && originTranslatedText.translated_language != null
                ) {
                    dbMsg.translateStatus = 1
                } else if (originTranslatedText.translated_text == null
                    && originTranslatedText.translated_language != null
                ) {
                    dbMsg.translateStatus = 3
                }
            }
        }
    }

    fun ByteString?.toByteArrayOrEmpty(): ByteArray {
        return this?.toByteArray() ?: byteArrayOf()
    }

    fun Int?.orDefault(): Int {
        return this ?: -1
    }

    fun Long?.orDefault(): Long {
        return this ?: -1L
    }

    fun String?.orDefault(): String {
        return this ?: ""
    }

}
