/*
 * Builds the log line with the conversation id only when invoked, for lazy logging.
 */
package com.dalveren.foody.driver.im

class ConversationIdLog(
    private val conversationId: Long
) : () -> String {
    override fun invoke(): String {
        return "initConversation() >>> conversationId=$conversationId"
    }
}
