/*
 * Immutable Wire message wrapping a ChatGeneralText with an integer bubble_type code and a
 * TextWithBubbleBizInfo, at tags 1 to 3. Values move from the nested Builder through build() and
 * the private constructor into the final fields.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChatTextWithBubble extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * bubble_type stays null when unset. The 0 here exists only for readers to fall back on.
	 */
	public static final Integer DEFAULT_BUBBLE_TYPE = 0;

	/**
	 * Because text and biz_info are nested messages, equals and hashCode delegate to
	 * ChatGeneralText and TextWithBubbleBizInfo. Their contents, not their references, decide
	 * equality.
	 */
	@ProtoField(tag = 1)
	public final ChatGeneralText text;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer bubble_type;

	@ProtoField(tag = 3)
	public final TextWithBubbleBizInfo biz_info;

	private ChatTextWithBubble(Builder builder) {
		this(builder.text, builder.bubble_type, builder.biz_info);
		setBuilder(builder);
	}

	public ChatTextWithBubble(ChatGeneralText text, Integer bubble_type,
			TextWithBubbleBizInfo biz_info) {
		this.text = text;
		this.bubble_type = bubble_type;
		this.biz_info = biz_info;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ChatTextWithBubble))
			return false;
		ChatTextWithBubble o = (ChatTextWithBubble) other;
		return (equals(text, o.text)) && (equals(bubble_type, o.bubble_type))
				&& (equals(biz_info, o.biz_info));
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: with only bubble_type = 2 set, the result goes 0, then 0*37+2 = 2, then
			// 2*37+0 = 74.
			result = (text != null ? text.hashCode() : 0);
			result = result * 37
					+ (bubble_type != null ? bubble_type.hashCode() : 0);
			result = result * 37 + (biz_info != null ? biz_info.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatTextWithBubble> {

		public ChatGeneralText text;
		public Integer bubble_type;
		public TextWithBubbleBizInfo biz_info;

		public Builder() {
		}

		/**
		 * Copies the three references from the source message. A null message leaves all three
		 * null.
		 */
		public Builder(ChatTextWithBubble message) {
			super(message);
			if (message == null)
				return;
			this.text = message.text;
			this.bubble_type = message.bubble_type;
			this.biz_info = message.biz_info;
		}

		public Builder text(ChatGeneralText text) {
			this.text = text;
			return this;
		}

		public Builder bubble_type(Integer bubble_type) {
			this.bubble_type = bubble_type;
			return this;
		}

		public Builder biz_info(TextWithBubbleBizInfo biz_info) {
			this.biz_info = biz_info;
			return this;
		}

		@Override
		public ChatTextWithBubble build() {
			return new ChatTextWithBubble(this);
		}

	}

}
