/*
 * Immutable value holding a conversation id, a message id and a business id, with equals, hashCode
 * and toString all built over those three fields, so two instances with the same three values are
 * interchangeable as map keys or set members.
 */
package chat2;

import org.jetbrains.annotations.NotNull;

/**
 * 聊天数据
 */
public final class ChatMsgData {

    /**
     * 会话 id
     */
    public final long conversationId;

    /**
     * 消息 id
     */
    public final long msgId;

    /**
     * 业务 id
     */
    public final int bizId;

    public ChatMsgData(long conversationId, long correlationId, int bizId) {
        this.conversationId = conversationId;
        // The constructor's correlationId argument is what becomes msgId.
        this.msgId = correlationId;
        this.bizId = bizId;
    }

    public final int getBizId() {
        return bizId;
    }

    public final long getConversationId() {
        return this.conversationId;
    }

    public final long getMsgId() {
        return this.msgId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ChatMsgData)) {
            return false;
        } else {
            ChatMsgData that = (ChatMsgData) other;
            if (this.conversationId != that.conversationId) {
                return false;
            } else if (this.msgId != that.msgId) {
                return false;
            } else {
                return this.bizId == that.bizId;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the three fields with multiplier 31; for conversationId 1, msgId 2 and bizId 3
        // the result is (1*31+2)*31+3 = 1026.
        int result = Long.hashCode(this.conversationId);
        result = result * 31 + Long.hashCode(this.msgId);
        result = result * 31 + this.bizId;
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "ChatMsgData(conversationId=" + this.conversationId + ", msgId=" + this.msgId + ", bizId=" + this.bizId + ")";
    }

}
