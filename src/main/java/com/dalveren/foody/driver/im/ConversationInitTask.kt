/*
 * Starts loading a conversation. The info refresh is dispatched before message loading, and
 * message loading runs for every scene type.
 */
package com.dalveren.foody.driver.im

class ConversationInitTask(
    private val sceneType: Int,
    private val model: BaseChatViewModel,
    private val conversationId: Long
) {
    suspend operator fun invoke() {
        // scene type 6 skips the conversation info refresh
        if (sceneType != 6) {
            model.dispatchRefreshConvInfo(
                conversationId,
                sceneType
            )
        }
        model.dispatchLoadMessages(conversationId, sceneType)
    }
}
