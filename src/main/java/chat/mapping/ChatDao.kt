/*
 * Reads, writes and deletes rows of sp_chat_conversation. A conversation can be found by its id,
 * by its order id together with its business id, or by its buyer id. Each lookup returns null when
 * no row matches.
 */
package chat.mapping

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Conversations of the chat database. Blocking calls: the chat calls them off the main thread.
 */
@Dao
interface ChatDao {
    /**
     * conversation_id is the primary key of ConvEntity, so at most one row can match even without
     * the LIMIT.
     */
    @Query("SELECT * FROM sp_chat_conversation WHERE conversation_id = :conversationId LIMIT 1")
    fun getConvById(conversationId: Long): ConvEntity?

    @Query("SELECT * FROM sp_chat_conversation WHERE order_id = :orderId AND biz_id = :bizId LIMIT 1")
    fun getConvByOrderId(orderId: String, bizId: Int): ConvEntity?

    @Query("SELECT * FROM sp_chat_conversation WHERE buyer_id = :buyerId LIMIT 1")
    fun getConvByBuyerId(buyerId: String): ConvEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertConv(conv: ConvEntity)

    /**
     * Uses the same REPLACE strategy as upsertConv, so a row with an existing conversation id is
     * overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConv(conv: ConvEntity)

    @Update
    fun updateConvs(vararg convs: ConvEntity)

    /**
     * This query deletes only the conversation row and touches no message rows.
     */
    @Query("DELETE FROM sp_chat_conversation WHERE conversation_id = :conversationId")
    fun deleteConv(conversationId: Long)
}
