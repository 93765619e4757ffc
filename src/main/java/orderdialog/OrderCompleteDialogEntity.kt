package orderdialog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A completed-order dialog kept until it can be shown: when the order was completed, whether it
 * has been shown (1) and the order's completion info as JSON.
 */
@Entity(tableName = "order_complete_dialog")
data class OrderCompleteDialogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val createTime: Long,
    var showed: Int,
    val info: String,
)
