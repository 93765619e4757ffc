package com.dalveren.foody.driver.im.data

/** A new chat message shown in the floating notify bar: its conversation, business and message ids, and the
 * sender and text it shows. */
data class ChatMsgNotifyData(
    val conversationID: Long = 0L,
    val bizId: Int = 0,
    val msgId: Long = 0L,
    val title: String = "",
    val content: String = "",
)
