package im.request

/**
 * Equality and hashing depend only on requestID.
 */
data class SendChatRequest(
    val requestID: String = ""
) {
    // Logged under the request type name IMServiceSendChatReq.
    override fun toString(): String = "IMServiceSendChatReq(requestID=$requestID)"
}
