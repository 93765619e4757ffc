/*
 * Immutable Wire message pairing a plain text string with a Boolean flag and an optional nested
 * RichTextInfo, at tags 1 to 3. It is built through its nested Builder, whose build() goes through
 * the private constructor into the all-fields one.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChatRichTextInfo extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_TEXT = "";
	/**
	 * has_rich_text is stored independently of rich_text_info, and nothing here keeps the flag and
	 * the nested message consistent. An unset flag reads as null rather than false.
	 */
	public static final Boolean DEFAULT_HAS_RICH_TEXT = false;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String text;

	@ProtoField(tag = 2, type = Message.Datatype.BOOL)
	public final Boolean has_rich_text;

	/**
	 * No datatype is given because this field is a nested message. equals and hashCode delegate to
	 * RichTextInfo for it.
	 */
	@ProtoField(tag = 3)
	public final RichTextInfo rich_text_info;

	private ChatRichTextInfo(Builder builder) {
		this(builder.text, builder.has_rich_text, builder.rich_text_info);
		setBuilder(builder);
	}

	public ChatRichTextInfo(String text, Boolean has_rich_text,
			RichTextInfo rich_text_info) {
		this.text = text;
		this.has_rich_text = has_rich_text;
		this.rich_text_info = rich_text_info;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ChatRichTextInfo))
			return false;
		ChatRichTextInfo o = (ChatRichTextInfo) other;
		return (equals(text, o.text))
				&& (equals(has_rich_text, o.has_rich_text))
				&& (equals(rich_text_info, o.rich_text_info));
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: with text null, has_rich_text true and rich_text_info null, the result goes
			// 0, then 0*37+1231 = 1231 (the hash of Boolean.TRUE), then 1231*37 = 45547.
			result = (text != null ? text.hashCode() : 0);
			result = result * 37
					+ (has_rich_text != null ? has_rich_text.hashCode() : 0);
			result = result * 37
					+ (rich_text_info != null ? rich_text_info.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatRichTextInfo> {

		public String text;
		public Boolean has_rich_text;
		public RichTextInfo rich_text_info;

		public Builder() {
		}

		public Builder(ChatRichTextInfo message) {
			super(message);
			if (message == null)
				return;
			this.text = message.text;
			this.has_rich_text = message.has_rich_text;
			this.rich_text_info = message.rich_text_info;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder has_rich_text(Boolean has_rich_text) {
			this.has_rich_text = has_rich_text;
			return this;
		}

		public Builder rich_text_info(RichTextInfo rich_text_info) {
			this.rich_text_info = rich_text_info;
			return this;
		}

		@Override
		public ChatRichTextInfo build() {
			return new ChatRichTextInfo(this);
		}

	}

}
