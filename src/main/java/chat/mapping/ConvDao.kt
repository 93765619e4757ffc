package chat.mapping

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Messages of the chat database. Lists come newest first: position 0 is the bottom of the chat.
 * Blocking calls: the chat calls them off the main thread.
 */
@Dao
interface ConvDao {
    /** How many rows a window of [limit] newest messages of the conversation holds. */
    @Query("SELECT COUNT(*) FROM (SELECT request_id FROM sp_chat_message WHERE conversation_id = :conversationId LIMIT :limit)")
    fun countUnread(conversationId: Long, limit: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(messages: List<ChatMessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(message: ChatMessageEntity)

    @Update
    fun updateAll(vararg messages: ChatMessageEntity)

    @Query("SELECT * FROM sp_chat_message WHERE conversation_id = :conversationId ORDER BY timestamp DESC, msg_id DESC LIMIT :limit")
    fun observeMessages(conversationId: Long, limit: Int): Flow<List<ChatMessageEntity>>

    @Query("SELECT * FROM sp_chat_message WHERE msg_id IN (:ids)")
    fun getMessagesByIds(ids: Set<Long>): List<ChatMessageEntity>?

    @Query("DELETE FROM sp_chat_message WHERE conversation_id = :conversationId")
    fun deleteByConversation(conversationId: Long)

    @Query("SELECT msg_id FROM sp_chat_message WHERE conversation_id = :conversationId AND msg_id > 0 ORDER BY msg_id DESC")
    fun getMessageIds(conversationId: Long): List<Long>

    @Query("SELECT * FROM sp_chat_message WHERE request_id = :clientMsgId LIMIT 1")
    fun getMessageByClientId(clientMsgId: String): ChatMessageEntity?

    @Query("SELECT COUNT(*) FROM sp_chat_message WHERE conversation_id = :conversationId")
    fun countMessages(conversationId: Long): Int

    @Query("SELECT * FROM sp_chat_message WHERE msg_id = :msgId LIMIT 1")
    fun getMessageById(msgId: Long): ChatMessageEntity?

}
