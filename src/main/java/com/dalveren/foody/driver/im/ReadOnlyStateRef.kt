/*
 * Adapter that passes a read-only change (conversation type, id, flag) unchanged to
 * model.onReadOnlyStateChange, usable wherever an (Int, Long, Boolean) -> Unit is expected.
 */
package com.dalveren.foody.driver.im

class ReadOnlyStateRef(
    private val model: BaseChatViewModel
) : (Int, Long, Boolean) -> Unit {
    fun dispatchReadOnlyState(
        conversationType: Int,
        conversationId: Long,
        readOnly: Boolean
    ) {
        model.onReadOnlyStateChange(conversationType, conversationId, readOnly)
    }

    override fun invoke(p1: Int, p2: Long, p3: Boolean) {
        dispatchReadOnlyState(p1, p2, p3)
    }
}
