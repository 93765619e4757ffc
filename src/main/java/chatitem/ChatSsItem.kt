package chatitem

/** One chat session a page lists: the conversation and the business it belongs to. */
data class ChatSsItem(val conversationId: Long, val bizId: Int)
