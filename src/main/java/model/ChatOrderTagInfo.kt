package model

/** The tag the chat bar shows beside the name: the id of the order the conversation belongs to. */
data class ChatOrderTagInfo(
    val orderId: String,
)
