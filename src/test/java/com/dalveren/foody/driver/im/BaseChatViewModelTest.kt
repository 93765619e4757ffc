package com.dalveren.foody.driver.im

import android.app.Application
import org.robolectric.annotation.Config
import androidx.test.core.app.ApplicationProvider
import chat.ChatTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.routes.ChatRoutes

/** The chat screen's state follows the conversation: closed by the server, deleted, or refused on send. */
@RunWith(RobolectricTestRunner::class)
// ChatTestSupport sets the chat up against the server replacement by itself, as the start would.
@Config(application = Application::class)
class BaseChatViewModelTest {
    private lateinit var model: BaseChatViewModel
    private lateinit var conv: ChatRoutes.Conversation

    @Before
    fun setUp() {
        ChatTestSupport.start(ApplicationProvider.getApplicationContext())
        conv = ChatRoutes.openConversation(1, "o-20", ChatTestSupport.DRIVER, ChatTestSupport.BUYER)
        model = object : BaseChatViewModel() {}
        model.setupChat(1, "o-20", ChatTestSupport.BUYER.toString())
        ChatTestSupport.waitFor { model.chatState.value == BaseChatViewModel.ChatState.READY }
    }

    @After
    fun tearDown() = ChatTestSupport.stop()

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

        val other = ChatRoutes.openConversation(1, "o-21", ChatTestSupport.DRIVER, ChatTestSupport.BUYER)
        val second = object : BaseChatViewModel() {}
        second.setupChat(1, "o-21", ChatTestSupport.BUYER.toString())
        ChatTestSupport.waitFor { second.chatState.value == BaseChatViewModel.ChatState.READY }
        other.deleted = true
        second.sendText("still there?")
        ChatTestSupport.waitFor { second.chatState.value == BaseChatViewModel.ChatState.DELETED }
    }
}
