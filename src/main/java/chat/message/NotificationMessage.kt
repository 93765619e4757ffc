/*
 * Holds a decoded chat notification: its numeric type plus plain and formatted texts meant for the
 * sender and for the receiver. The parser fills these fields only for the notification types it
 * supports. copy builds a fresh NotificationMessage and lets copyTo fill the base fields through
 * super before the five notification fields. equals and hashCode compare and combine the same five
 * fields on top of the base ChatMessage result.
 */
package chat.message

import com.dalveren.foody.driver.im.message.BizChatMessageType

class NotificationMessage : ChatMessage() {

    init {
        type = BizChatMessageType.MSG_TYPE_NOTIFICATION
    }

    var notificationType: Int = 0
    var notificationForSender: String? = null
    var notificationForReceiver: String? = null
    var notificationForSenderFormatted: String? = null
    var notificationForReceiverFormatted: String? = null

    override fun copyTo(newMessage: ChatMessage) {
        super.copyTo(newMessage)
        (newMessage as? NotificationMessage)?.let {
            it.notificationType = notificationType
            it.notificationForSender = notificationForSender
            it.notificationForReceiver = notificationForReceiver
            it.notificationForSenderFormatted = notificationForSenderFormatted
            it.notificationForReceiverFormatted = notificationForReceiverFormatted
        }
    }

    override fun copy(): ChatMessage {
        val copy = NotificationMessage()
        copyTo(copy)
        return copy
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // An exact class match is required, so an instance of any other class never equals a
        // NotificationMessage.
        if (javaClass != other?.javaClass) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }

        other as NotificationMessage

        if (notificationType != other.notificationType) {
            return false
        }
        if (notificationForSender != other.notificationForSender) {
            return false
        }
        if (notificationForReceiver != other.notificationForReceiver) {
            return false
        }
        if (notificationForSenderFormatted != other.notificationForSenderFormatted) {
            return false
        }
        if (notificationForReceiverFormatted != other.notificationForReceiverFormatted) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Each field is folded in with the usual 31 multiplier, and null strings count as 0, so
        // equal objects give equal hashes.
        result = 31 * result + notificationType
        result = 31 * result + (notificationForSender?.hashCode() ?: 0)
        result = 31 * result + (notificationForReceiver?.hashCode() ?: 0)
        result = 31 * result + (notificationForSenderFormatted?.hashCode() ?: 0)
        result = 31 * result + (notificationForReceiverFormatted?.hashCode() ?: 0)
        return result
    }
}
