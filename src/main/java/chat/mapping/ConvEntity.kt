/*
 * Room maps each constructor property to a column of sp_chat_conversation, with conversation_id as
 * the key. Because of that key, ChatDao's REPLACE inserts overwrite a stored conversation that has
 * the same id. Defaults of 0 and "" let an instance be built without arguments. The opposite marks
 * hold message ids.
 */
package chat.mapping

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored conversation: its business key (order or buyer), last message and the other side's
 * delivered/read marks.
 */
@Entity(tableName = "sp_chat_conversation")
class ConvEntity(
    @ColumnInfo(name = "biz_id")
    var bizId: Int = 0,
    @PrimaryKey
    @ColumnInfo(name = "conversation_id")
    var conversationId: Long = 0,
    @ColumnInfo(name = "last_msg_id")
    var lastMsgId: Long = 0,
    @ColumnInfo(name = "order_id")
    var orderId: String = "",
    @ColumnInfo(name = "extra_id")
    var extraId: String = "",
    @ColumnInfo(name = "opposite_last_deliver_msg_id")
    var oppositeLastDeliverMsgId: Long = 0,
    @ColumnInfo(name = "opposite_last_read_msg_id")
    var oppositeLastReadMsgId: Long = 0,
    @ColumnInfo(name = "buyer_id")
    var buyerId: String = "",
    @ColumnInfo(name = "user_id")
    var userId: Long = 0,
    @ColumnInfo(name = "shop_id")
    var shopId: Long = 0,
) {
    /**
     * A read-only getter with no backing field, so it adds no column and always mirrors
     * conversationId.
     */
    val convId: Long get() = conversationId
}
