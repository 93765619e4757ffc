package com.dalveren.foody.driver.im

import kotlinx.coroutines.CoroutineScope

/**
 * Syncs one page of messages from the server: [pageSize] ids older than [gtMsgId] (0: the newest).
 */
class SyncMessagesCoroutine(
    private val pageSize: Int,
    private val gtMsgId: Long,
    private val model: BaseChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.syncMessagesOf(pageSize, gtMsgId)
    }
}
