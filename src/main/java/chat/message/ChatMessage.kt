/*
 * Base chat message holding id, content, type, read and send state, timing, version and label;
 * subclasses set their type in init and may extend copyTo, and copy makes a new instance filled by
 * copyTo. equals and hashCode work over the same field set, which leaves out sender, updateTime
 * and bizId.
 */
package chat.message

import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.protocol.action.LabelInfo

open class ChatMessage {
    var msgId = 0L
    var content = ""
    var type = BizChatMessageType.MSG_TYPE_TEXT
    var read = false
    /**
     * The default status is 3, and isPendingOrFailed counts only 2 and 4, so a newly built message
     * is neither.
     */
    var status = 3
    var createTime = 0L
    var sender = ""
    var sendState = 0
    var retryCount = 0
    var updateTime = 0L
    var version = 0
    var label: LabelInfo? = null
    var bizId = 0
    /**
     * Alias for read; the JvmName gives Java callers setIsRead as the setter name.
     */
    var isRead: Boolean
        get() = read
        @JvmName("setIsRead") set(value) { read = value }

    /** The message's read state as the server versions it: 1 sent, 2 delivered, 3 read. */
    @JvmName("versionOf")
    internal fun getVersion(): Int = version

    open fun copy(): ChatMessage {
        return ChatMessage().also {
            copyTo(it)
        }
    }

    /**
     * Assigns every base field, sender and updateTime included; label is handed over as the same
     * LabelInfo reference, so both messages share that object.
     */
    open fun copyTo(newMessage: ChatMessage) {
        newMessage.apply {
            msgId = this@ChatMessage.msgId
            content = this@ChatMessage.content
            type = this@ChatMessage.type
            read = this@ChatMessage.read
            status = this@ChatMessage.status
            createTime = this@ChatMessage.createTime
            sender = this@ChatMessage.sender
            sendState = this@ChatMessage.sendState
            retryCount = this@ChatMessage.retryCount
            updateTime = this@ChatMessage.updateTime
            version = this@ChatMessage.version
            label = this@ChatMessage.label
            bizId = this@ChatMessage.bizId
        }
    }

    // sender 与 updateTime 不参与比较
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        // The first differing field returns false; bizId is never compared either.
        if (other is ChatMessage) {
            when {
                this.content != other.content -> return false
                this.type != other.type -> return false
                this.read != other.read -> return false
                this.status != other.status -> return false
                this.createTime != other.createTime -> return false
                this.sendState != other.sendState -> return false
                this.msgId != other.msgId -> return false
                this.retryCount != other.retryCount -> return false
                this.version != other.version -> return false
                this.label != other.label -> return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Hashes exactly the fields equals compares, so equal messages get equal hashes; type
     * contributes its enum ordinal.
     */
    override fun hashCode(): Int {
        var result = msgId.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + type.ordinal
        result = 31 * result + read.hashCode()
        result = 31 * result + status
        result = 31 * result + createTime.hashCode()
        result = 31 * result + sendState
        result = 31 * result + retryCount
        result = 31 * result + version
        result = 31 * result + (label?.hashCode() ?: 0)
        return result
    }

    /** The id a resend of this message goes by: its msg id, which is negative until the server gave it one. */
    val requestId: Long get() = msgId

    /**
     * True only for status 2 or 4; for example, the default 3 gives false.
     */
    val isPendingOrFailed: Boolean get() = status == 2 || status == 4
}
