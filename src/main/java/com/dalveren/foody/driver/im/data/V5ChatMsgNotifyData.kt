package com.dalveren.foody.driver.im.data

/** A new chat message of the v5 chat, shown in the floating notify popup. */
data class V5ChatMsgNotifyData(
    val conversationID: Long = 0L,
    val bizId: Int = 0,
    val msgId: Long = 0L,
    val title: String = "",
    val content: String = "",
)
