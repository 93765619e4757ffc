package chat.mapping

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Conversations of the chat database.
 */
@Dao
interface ChatDao {
    @Query("SELECT * FROM sp_chat_conversation WHERE conversation_id = :conversationId LIMIT 1")
    suspend fun getConvById(conversationId: Long): ConvEntity?

    @Query("SELECT * FROM sp_chat_conversation WHERE order_id = :orderId AND biz_id = :bizId LIMIT 1")
    suspend fun getConvByOrderId(orderId: String, bizId: Int): ConvEntity?

    @Query("SELECT * FROM sp_chat_conversation WHERE buyer_id = :buyerId LIMIT 1")
    suspend fun getConvByBuyerId(buyerId: String): ConvEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertConv(conv: ConvEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConv(conv: ConvEntity)

    @Update
    suspend fun updateConvs(vararg convs: ConvEntity)

    @Query("DELETE FROM sp_chat_conversation WHERE conversation_id = :conversationId")
    suspend fun deleteConv(conversationId: Long)
}
