package database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A video kept on the device: its file and the order it was taken for, if any. */
@Entity(tableName = "video_record")
data class VideoRecord(
    @PrimaryKey val path: String,
    val orderId: String? = null,
)
