/*
 * Room entity for the push_message table, one row per push message keyed by seq_id, with channel,
 * message text and creation time.
 */
package push.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "push_message")
data class PushMessageTableItem(
    @PrimaryKey
    @ColumnInfo(name = "seq_id")
    val seqId: Long,
    @ColumnInfo(name = "channel")
    val channel: Int,
    @ColumnInfo(name = "message")
    val message: String,
    @ColumnInfo(name = "create_time")
    val createTime: Long
)
