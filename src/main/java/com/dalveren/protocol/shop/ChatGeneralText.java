/*
 * Immutable Wire message with a single optional string at tag 1; Builder collects it and build()
 * passes the builder to the private constructor.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Plain text part of a card.
 */
public final class ChatGeneralText extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Not applied by either constructor: a text left unset stays null here.
	 */
	public static final String DEFAULT_TEXT = "";

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String text;

	public ChatGeneralText(String text) {
		this.text = text;
	}

	private ChatGeneralText(Builder builder) {
		this(builder.text);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatGeneralText)) return false;
		ChatGeneralText o = (ChatGeneralText) other;
		return equals(text, o.text);
	}

	@Override
	public int hashCode() {
		// Cached after the first call unless the result is 0, as it is for a null text.
		int result = hashCode;
		if (result == 0) {
			result = (text != null ? text.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatGeneralText> {

		public String text;

		public Builder() {
		}

		public Builder(ChatGeneralText message) {
			super(message);
			// A null message gives an empty builder rather than failing.
			if (message == null) return;
			this.text = message.text;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		@Override
		public ChatGeneralText build() {
			return new ChatGeneralText(this);
		}
	}
}
