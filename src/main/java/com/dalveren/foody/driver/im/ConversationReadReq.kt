/*
 * Built only through Builder.build, which applies the block to a fresh Builder. Any field the
 * block leaves unset stays as an empty chat id or zero.
 */
package com.dalveren.foody.driver.im

/**
 * Read mark of one conversation: every message up to [readSeq] has been read.
 */
class ConversationReadReq private constructor(
    val chatId: String,
    val chatKey: Long,
    val readSeq: Long
) {
    class Builder {
        private var chatId = ""
        private var chatKey = 0L
        private var readSeq = 0L

        /**
         * The chat id and key can only be set together, in one call.
         */
        fun setChatId(chatId: String, chatKey: Long) {
            this.chatId = chatId
            this.chatKey = chatKey
        }

        fun setReadSeq(readSeq: Long) {
            this.readSeq = readSeq
        }

        companion object {
            fun build(block: Builder.() -> Unit): ConversationReadReq =
                Builder().apply(block).let { ConversationReadReq(it.chatId, it.chatKey, it.readSeq) }
        }
    }
}
