/*
 * Fallback message that carries only a display text, used when a stored message cannot be shown as
 * a known type; copy, copyTo, equals and hashCode add that text to the base ChatMessage behavior.
 */
package chat.message

import com.dalveren.foody.driver.im.message.BizChatMessageType

class UnsupportedMessage(var text: String = "") : ChatMessage() {

    init {
        type = BizChatMessageType.MSG_TYPE_UNSUPPORTED
    }

    override fun copyTo(newMessage: ChatMessage) {
        super.copyTo(newMessage)
        (newMessage as? UnsupportedMessage)?.let {
            it.text = text
        }
    }

    override fun copy(): ChatMessage {
        val copy = UnsupportedMessage()
        copyTo(copy)
        return copy
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UnsupportedMessage) {
            return false
        }

        return super.equals(other) && text == other.text
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + text.hashCode()
    }

}
