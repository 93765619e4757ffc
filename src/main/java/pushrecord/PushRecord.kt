package pushrecord

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An order assignment push as stored: the delivery it assigns, when it came, whether it was shown
 * (handled 1) and the parsed order as JSON.
 */
@Entity(tableName = "order_push_record")
data class PushRecord(
    @PrimaryKey val deliveryId: String,
    val receivedTime: Long,
    var handled: Int,
    val extraJson: String,
    val status: Int,
)
