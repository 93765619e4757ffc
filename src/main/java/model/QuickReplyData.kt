package model

/** One quick reply of the chat screen: its id in its list (from 1) and the text it sends. */
data class QuickReplyData(
    val id: Int,
    val text: String,
)
