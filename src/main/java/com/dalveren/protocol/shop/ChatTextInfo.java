/*
 * Immutable Wire message of a string at tag 1, one nested ChatTextTranslated at tag 2 and a
 * repeated list of them at tag 3. Builder gathers the three fields, and build() routes them
 * through the private constructor into the public one, which stores the list via immutableCopyOf.
 * Equality and hashing cover all three fields and nest into ChatTextTranslated's own.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

/**
 * Content of a text message with its translations.
 */
public final class ChatTextInfo extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_TEXT = "";
	public static final List<ChatTextTranslated> DEFAULT_OTHER_LANGUAGES_TEXT = Collections.emptyList();

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String text;

	/**
	 * This is a message-typed field, so no Datatype is given; equality compares it with
	 * ChatTextTranslated.equals.
	 */
	@ProtoField(tag = 2)
	public final ChatTextTranslated translated_text;

	@ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = ChatTextTranslated.class)
	public final List<ChatTextTranslated> other_languages_text;

	public ChatTextInfo(String text, ChatTextTranslated translated_text, List<ChatTextTranslated> other_languages_text) {
		this.text = text;
		this.translated_text = translated_text;
		this.other_languages_text = immutableCopyOf(other_languages_text);
	}

	private ChatTextInfo(Builder builder) {
		this(builder.text, builder.translated_text, builder.other_languages_text);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatTextInfo)) return false;
		ChatTextInfo o = (ChatTextInfo) other;
		return equals(text, o.text)
				&& equals(translated_text, o.translated_text)
				&& equals(other_languages_text, o.other_languages_text);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = (text != null ? text.hashCode() : 0);
			result = result * 37 + (translated_text != null ? translated_text.hashCode() : 0);
			// A null list counts 1 rather than 0, the same as an empty list's hashCode, so null
			// and empty lists hash alike.
			result = result * 37 + (other_languages_text != null ? other_languages_text.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatTextInfo> {

		public String text;
		public ChatTextTranslated translated_text;
		public List<ChatTextTranslated> other_languages_text;

		public Builder() {
		}

		public Builder(ChatTextInfo message) {
			super(message);
			if (message == null) return;
			this.text = message.text;
			this.translated_text = message.translated_text;
			this.other_languages_text = copyOf(message.other_languages_text);
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder translated_text(ChatTextTranslated translated_text) {
			this.translated_text = translated_text;
			return this;
		}

		public Builder other_languages_text(List<ChatTextTranslated> other_languages_text) {
			// Passes the list through Wire's checkForNulls, which rejects null elements before
			// they reach the message.
			this.other_languages_text = checkForNulls(other_languages_text);
			return this;
		}

		@Override
		public ChatTextInfo build() {
			return new ChatTextInfo(this);
		}
	}
}
