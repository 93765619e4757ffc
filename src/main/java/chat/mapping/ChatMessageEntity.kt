package chat.mapping

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * One stored chat message. A message made on this device is keyed by its client request id until the
 * server gives it a msg id; messages from the server get a fresh key when first stored.
 */
@Entity(tableName = "sp_chat_message", indices = [Index("conversation_id"), Index("msg_id")])
class ChatMessageEntity {
    @PrimaryKey
    @ColumnInfo(name = "request_id")
    var requestId: String = UUID.randomUUID().toString()

    @ColumnInfo(name = "msg_id")
    var msgId: Long = 0

    @ColumnInfo(name = "chat_id")
    var chatId: Long = 0

    @ColumnInfo(name = "item_id")
    var itemId: Long = 0

    @ColumnInfo(name = "msg_type")
    var type: Int = 0

    @ColumnInfo(name = "content", typeAffinity = ColumnInfo.BLOB)
    var content: ByteArray? = null

    @ColumnInfo(name = "from_user_id")
    var fromUserId: Long = 0

    @ColumnInfo(name = "to_user_id")
    var toUserId: Long = 0

    @ColumnInfo(name = "shop_id")
    var shopId: Long = 0

    /** Milliseconds. */
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0

    @ColumnInfo(name = "model_id")
    var modelId: Long = 0

    @ColumnInfo(name = "pchat_id")
    var pchatId: Long = 0

    @ColumnInfo(name = "text_content")
    var textContent: String = ""

    @ColumnInfo(name = "order_id")
    var orderId: Long = 0

    @ColumnInfo(name = "opt")
    var opt: Int = 0

    @ColumnInfo(name = "msg_src")
    var msgSrc: Int = 0

    @ColumnInfo(name = "crm_activity_id")
    var crmActivityId: Long = 0

    @ColumnInfo(name = "unsupported_message_text", typeAffinity = ColumnInfo.BLOB)
    var unsupportedMessageText: ByteArray? = null

    @ColumnInfo(name = "biz_id")
    var bizId: Int = 0

    @ColumnInfo(name = "conversation_id")
    var conversationId: Long = 0

    @ColumnInfo(name = "label_info", typeAffinity = ColumnInfo.BLOB)
    var labelInfo: ByteArray? = null

    /** 0 not translated, 1 translated, 2 translating, 3 translation failed. */
    @ColumnInfo(name = "translate_action_state")
    var translateStatus: Int = 0

    /** 2 while the original text is shown beside its translation. */
    @ColumnInfo(name = "translate_view_state")
    var translateViewState: Int = 0

    /** 0 sent, 1 sending, 2 failed. */
    @ColumnInfo(name = "status")
    var status: Int = 0

    /** Option bits the server answered with (ChatMsgOpt). */
    @ColumnInfo(name = "send_state")
    var sendState: Int = 0

    /** Image messages: 0 send as is, 1 compress first, 2 upload first. */
    @ColumnInfo(name = "send_type")
    var sendType: Int = 0

    /** 0 the content holds server references that need resolving; else usable urls or local paths. */
    @ColumnInfo(name = "image_type")
    var imageType: Int = 0

    @ColumnInfo(name = "sender")
    var sender: String = ""

    @ColumnInfo(name = "retry_count")
    var retryCount: Int = 0

    @ColumnInfo(name = "update_time")
    var updateTime: Long = 0

    fun updateStatus(status: Int) {
        this.status = status
    }

    val msgType: Int get() = type
    val data: ByteArray? get() = content
    val rawText: ByteArray? get() = unsupportedMessageText
    val userId: Long get() = fromUserId
    val createTime: Long get() = timestamp
    val sendStatus: Int get() = status
    val status2: Int get() = translateViewState
    val version: Int get() = translateStatus
}
