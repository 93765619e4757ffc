package orderdialog

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface OrderCompleteDialogDao {

    @Insert
    fun insert(dialog: OrderCompleteDialogEntity)

    /** The dialogs with this shown flag whose order was completed after createTimeAfter, oldest first. */
    @Query("SELECT * FROM order_complete_dialog WHERE showed = :showed AND createTime > :createTimeAfter ORDER BY createTime")
    fun query(showed: Int, createTimeAfter: Long): List<OrderCompleteDialogEntity>

    @Update
    fun update(dialogs: List<OrderCompleteDialogEntity>)
}
