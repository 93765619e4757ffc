/*
 * Represents a text chat message whose content lives in a ChatTextInfo, with an extra textContent
 * string and status2/version2 values taken from the stored row. displayText reads bit flags in
 * sendState: a blacklisted message shows a localized censored notice instead of its text. copy,
 * copyTo, equals and hashCode all cover the same four fields on top of the base ChatMessage.
 */
package chat.message

import app.foreground.AppUtils
import chat.R
import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.protocol.shop.ChatMsgOpt
import com.dalveren.protocol.shop.ChatTextInfo

class TextMessage : ChatMessage() {

    init {
        type = BizChatMessageType.MSG_TYPE_TEXT
    }

    var textContent: String = ""
    var textInfo: ChatTextInfo? = null
    var status2: Int = 1
    var version2: Int = 1

    /** Replaces the text the message's link opens with (see ChatOrderHelper.applyLinkSpan). */
    @JvmName("setTextContentTo")
    internal fun setTextContent(text: String) {
        // The JVM name setTextContentTo is needed because the var's own setter already compiles to
        // setTextContent(String), and the two would clash.
        textContent = text
    }

    override fun copyTo(newMessage: ChatMessage) {
        super.copyTo(newMessage)
        (newMessage as? TextMessage)?.let {
            // Only the reference is assigned, so the original and the copy share one ChatTextInfo
            // object.
            it.textInfo = textInfo
            it.textContent = textContent
            it.status2 = status2
            it.version2 = version2
        }
    }

    override fun copy(): ChatMessage {
        val copy = TextMessage()
        copyTo(copy)
        return copy
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        if (!super.equals(other)) {
            return false
        }

        other as TextMessage

        if (textContent != other.textContent) {
            return false
        }

        if (textInfo != other.textInfo) {
            return false
        }

        if (status2 != other.status2) {
            return false
        }

        if (version2 != other.version2) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + textContent.hashCode()
        // A null textInfo hashes to 0 through Kotlin's nullable hashCode extension.
        result = 31 * result + (textInfo.hashCode())
        result = 31 * result + status2
        result = 31 * result + version2
        return result
    }

    val plainText: String
        get() {
            return textInfo?.text ?: ""
        }

    val displayText: String
        get() {
            return if (isCensoredBlacklisted) AppUtils.getContext().getString(R.string.message_censored) else plainText
        }

    /**
     * 判断是否为敏感词
     */
    val isCensoredBlacklisted: Boolean
        get() {
            // A negative sendState never counts as censored; otherwise the blacklist bit must be
            // set, e.g. sendState 0 gives false.
            return sendState >= 0 && (sendState and ChatMsgOpt.MSG_OPT_CENSORED_BLACKLIST.getValue()) != 0
        }

    /**
     * 判断是否为敏感词，允许发送
     */
    val isCensoredWhitelisted: Boolean
        get() {
            return sendState >= 0 && (sendState and ChatMsgOpt.MSG_OPT_CENSORED_WHITELIST.getValue()) != 0
        }
}
