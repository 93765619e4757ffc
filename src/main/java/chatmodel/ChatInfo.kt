package chatmodel

import androidx.annotation.Keep

/**
 * The chat a screen opens, passed as JSON in the intent: a known conversation, or the order and
 * the user to talk to when the conversation is still to be found. Its scene is its business unless given.
 */
@Keep
data class ChatInfo(
    val conversationId: Long = -1L,
    val orderId: String = "",
    val chatTargetUid: String = "",
    val convType: Int = -1,
    val bizId: Int = 0,
    val sceneType: Int = bizId,
    val bookingId: Int = 0,
    val title: String? = null,
    val subtitle: String? = null,
)
