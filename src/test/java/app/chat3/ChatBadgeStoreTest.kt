/*
 * ChatBadgeStore is one shared object, so each test uses its own conversation ids (501 and 601) to
 * keep the other test's counts out.
 */
package app.chat3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Unread counts: each new message counts once, reading resets and stays pending until the server confirms. */
class ChatBadgeStoreTest {
    private val store = ChatBadgeStore

    @Test
    fun messageCountsOnceAndOnlyWhenNewerThanLastSeen() {
        store.addMessage(501, 10, 1)
        // Message id 10 is not counted a second time, so the ids 10, 10 and 11 give a count of 2.
        store.addMessage(501, 10, 1)
        store.addMessage(501, 11, 1)
        assertEquals(2, store.getChatCount(501, 1).unreadCount)

        store.resetConversation(501, 1, 11)
        // Message 9 is older than the last seen 11, so the count stays at 0.
        store.addMessage(501, 9, 1)
        assertEquals(0, store.getChatCount(501, 1).unreadCount)
        assertEquals(11, store.getChatCount(501, 1).lastSeenMsgId)
        assertEquals(0, store.getChatCount(501, 4).unreadCount)
    }

    @Test
    fun readMarkStaysPendingUntilTheServerTakesItUpToTheReadMessage() {
        store.addMessage(601, 20, 6)
        store.resetConversation(601, 6, 20)
        assertTrue(store.needClearList.any { it.conversationId == 601L && it.lastMsgId == 20L })

        // A confirmation up to 19 falls short of the read mark 20, so the entry stays pending.
        store.clearNeedClear(601, 6, 19)
        assertTrue(store.needClearList.any { it.conversationId == 601L })
        store.clearNeedClear(601, 6, 20)
        assertTrue(store.needClearList.none { it.conversationId == 601L })
    }
}
