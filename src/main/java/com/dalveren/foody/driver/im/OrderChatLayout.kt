package com.dalveren.foody.driver.im

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.chat.store.ChatRepository

/**
 * Root layout of the chat screen; it knows the conversation shown so that the read mark can be
 * saved when the app quits.
 */
class OrderChatLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var conversationId: Long = -1L

    fun updateLastReadMessage() {
        if (conversationId > 0) ChatRepository.updateLastReadAsync(conversationId)
    }
}
