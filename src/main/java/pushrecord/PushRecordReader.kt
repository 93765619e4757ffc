/*
 * Room access to order_push_record: insert by delivery id, look one up, list the unshown ones and
 * write back changed rows.
 */
package pushrecord

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/** The stored order assignment pushes. */
@Dao
interface PushRecordReader {

    /**
     * REPLACE means a second push for the same deliveryId overwrites the stored row, handled flag
     * included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: PushRecord)

    @Query("SELECT * FROM order_push_record WHERE deliveryId = :deliveryId LIMIT 1")
    fun queryDeliveryId(deliveryId: String): PushRecord?

    /** The pushes not shown yet, oldest first. */
    @Query("SELECT * FROM order_push_record WHERE handled = 0 ORDER BY receivedTime")
    fun queryUnhandled(): List<PushRecord>

    @Update
    fun update(records: List<PushRecord>)
}
