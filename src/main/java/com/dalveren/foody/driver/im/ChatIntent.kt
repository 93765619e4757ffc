package com.dalveren.foody.driver.im

/**
 * The chat a view model shows, as its conversation-info code reads it.
 */
class ChatIntent(
    val conversationId: Long,
    val orderId: String,
    val productType: Int?,
    val originPageName: String = "",
) {
    /** Id the conversation is read and stored under. */
    val bizId: Long get() = conversationId
}
