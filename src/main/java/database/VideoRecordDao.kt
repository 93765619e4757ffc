package database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VideoRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: VideoRecord)

    fun saveVideoPath(path: String) = insert(VideoRecord(path))

    /** Drops the videos of orders no longer in hand; videos taken for no order stay. */
    @Query("DELETE FROM video_record WHERE orderId IS NOT NULL AND orderId NOT IN (:activeOrderIds)")
    fun purgeOutdated(activeOrderIds: List<String>)
}
