/*
 * Adapter that forwards a (conversation type, id) deletion event unchanged to
 * model.onConversationDeleted, usable wherever an (Int, Long) -> Unit is expected.
 */
package com.dalveren.foody.driver.im

class ConversationDeletedRef(
    private val model: BaseChatViewModel
) : (Int, Long) -> Unit {

    fun dispatchConversationDeleted(conversationType: Int, conversationId: Long) {
        model.onConversationDeleted(conversationType, conversationId)
    }

    override fun invoke(p1: Int, p2: Long) {
        dispatchConversationDeleted(p1, p2)
    }
}
