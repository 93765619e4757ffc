package com.dalveren.foody.driver.im

import chat.ChatTestSupport
import com.dalveren.foody.driver.login.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.routes.ChatRoutes

/** The chat screen's state follows the conversation: closed by the server, deleted, or refused on send. */
@RunWith(RobolectricTestRunner::class)
class BaseChatViewModelTest {
    private lateinit var model: BaseChatViewModel
    private lateinit var conv: ChatRoutes.Conversation

    @get:Rule
    val session = Session()

    @Before
    fun setUp() {
        ChatTestSupport.start()
        conv = ChatRoutes.openConversation(1, "o-20", session.uid, ChatTestSupport.BUYER)
        model = object : BaseChatViewModel() {}
        model.setupChat(1, "o-20", ChatTestSupport.BUYER.toString())
        ChatTestSupport.waitFor { model.chatState.value == BaseChatViewModel.ChatState.READY }
    }

    /** The server replacement keeps its conversations for the whole class: the next test opens a new one. */
    @After
    fun tearDown() = ChatRoutes.deleteConversation(conv.id)

    @Test
    fun serverClosingTheConversationEndsTheChat() {
        assertEquals(conv.id, model.conversationId)
        ChatRoutes.setReadOnly(conv.id)
        ChatTestSupport.waitFor { model.chatState.value == BaseChatViewModel.ChatState.ENDED }
    }

    @Test
    fun deletedConversationAndRefusedSendBothLeaveTheChat() {
        ChatRoutes.deleteConversation(conv.id)
        ChatTestSupport.waitFor { model.chatState.value == BaseChatViewModel.ChatState.DELETED }

        val other = ChatRoutes.openConversation(1, "o-21", session.uid, ChatTestSupport.BUYER)
        val second = object : BaseChatViewModel() {}
        second.setupChat(1, "o-21", ChatTestSupport.BUYER.toString())
        ChatTestSupport.waitFor { second.chatState.value == BaseChatViewModel.ChatState.READY }
        other.deleted = true
        second.sendText("still there?")
        // The refused send is given up once its condition task has spent its retries.
        ChatTestSupport.waitFor(30_000) { second.chatState.value == BaseChatViewModel.ChatState.DELETED }
    }
}
