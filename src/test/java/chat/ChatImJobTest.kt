package chat

import androidx.test.core.app.ApplicationProvider
import app.chat.store.ConversationIdResolver
import app.chat2.ChatManager
import com.dalveren.foody.driver.im.business.db.ChatDBProvider
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.shop.ChatTextInfo
import core.CoreServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.ApiResult
import server.routes.ChatRoutes

/** The IM job: conversations over the chat BFF, commands and pushes over the core-server socket. */
@RunWith(RobolectricTestRunner::class)
class ChatImJobTest {
    @Before
    fun setUp() {
        ChatTestSupport.start(ApplicationProvider.getApplicationContext())
        // The chat database outlives a test, and the server replacement numbers messages from the same start each time.
        ChatTestSupport.io { ChatDBProvider.getChatDB()!!.clearAllTables() }
    }

    @After
    fun tearDown() = ChatTestSupport.stop()

    @Test
    fun buyerMessageArrivesIsStoredAndPagesComeBackNewestFirst() = runBlocking {
        val conv = ChatRoutes.openConversation(1, "order-1", ChatTestSupport.DRIVER, ChatTestSupport.BUYER)
        val found = ConversationIdResolver.fetchConvInfo(conv.id, 1)
        assertEquals("order-1", (found as ApiResult.Success).value.convInfoContent?.foodConvInfo?.orderId)

        val first = ChatRoutes.buyerSend(conv.id, "hello")
        val second = ChatRoutes.buyerSend(conv.id, "are you near?")
        ChatTestSupport.waitFor { ChatTestSupport.io { ChatTestSupport.messages.getMessageById(second.msgid) } != null }
        val stored = ChatTestSupport.io { ChatTestSupport.messages.getMessageById(first.msgid) }
        assertNotNull(stored)
        assertEquals("hello", CoreServer.wire.parseFrom(stored!!.content, ChatTextInfo::class.java).text)

        val page = ChatManager.chatService.fetch(GetChatMessageIdsRequest(conv.id, 0, 20, false, 1)) as ResponseChatMsgid
        assertEquals(listOf(second.msgid, first.msgid), page.msgid)
    }
}
