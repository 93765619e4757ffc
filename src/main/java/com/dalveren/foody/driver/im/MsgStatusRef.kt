/*
 * Adapter that forwards a message status change (status, conversation id, index, timestamp) in the
 * same order to model.onMsgStatusChanged, usable as a four-argument function value.
 */
package com.dalveren.foody.driver.im

class MsgStatusRef(
    private val model: BaseChatViewModel
) : (Int, Long, Long, Long) -> Unit {

    fun dispatchMsgStatus(
        msgStatus: Int,
        conversationId: Long,
        index: Long,
        timestamp: Long
    ) {
        model.onMsgStatusChanged(msgStatus, conversationId, index, timestamp)
    }

    override fun invoke(p1: Int, p2: Long, p3: Long, p4: Long) {
        dispatchMsgStatus(p1, p2, p3, p4)
    }
}
