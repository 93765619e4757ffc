/*
 * Immutable Wire message of four optional strings at tags 1 to 4. Builder collects them through
 * chainable setters, and build() passes itself to the private constructor, which forwards the
 * values in tag order. Equality and hashing cover all four fields.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One translation of a text message.
 */
public final class ChatTextTranslated extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Not applied by the constructors; unset fields stay null in the message.
	 */
	public static final String DEFAULT_SOURCE_LANGUAGE = "";
	public static final String DEFAULT_TARGET_LANGUAGE = "";
	public static final String DEFAULT_TRANSLATED_LANGUAGE = "";
	public static final String DEFAULT_TRANSLATED_TEXT = "";

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String source_language;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String target_language;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String translated_language;

	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public final String translated_text;

	/**
	 * All four parameters are Strings, so a call that swaps two still compiles; the private
	 * constructor and any caller must keep tag order.
	 */
	public ChatTextTranslated(String source_language, String target_language, String translated_language, String translated_text) {
		this.source_language = source_language;
		this.target_language = target_language;
		this.translated_language = translated_language;
		this.translated_text = translated_text;
	}

	private ChatTextTranslated(Builder builder) {
		this(builder.source_language, builder.target_language, builder.translated_language, builder.translated_text);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatTextTranslated)) return false;
		ChatTextTranslated o = (ChatTextTranslated) other;
		// target_language and translated_language are separate fields, and both must match for two
		// translations to be equal.
		return equals(source_language, o.source_language)
				&& equals(target_language, o.target_language)
				&& equals(translated_language, o.translated_language)
				&& equals(translated_text, o.translated_text);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Folds fields in tag order as result * 37 + hash, with null counting 0. Four null
			// fields give 0, which is never cached, so such a message recomputes its hash on each
			// call.
			result = (source_language != null ? source_language.hashCode() : 0);
			result = result * 37 + (target_language != null ? target_language.hashCode() : 0);
			result = result * 37 + (translated_language != null ? translated_language.hashCode() : 0);
			result = result * 37 + (translated_text != null ? translated_text.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatTextTranslated> {

		public String source_language;
		public String target_language;
		public String translated_language;
		public String translated_text;

		public Builder() {
		}

		public Builder(ChatTextTranslated message) {
			super(message);
			// A null message leaves every builder field null.
			if (message == null) return;
			this.source_language = message.source_language;
			this.target_language = message.target_language;
			this.translated_language = message.translated_language;
			this.translated_text = message.translated_text;
		}

		public Builder source_language(String source_language) {
			this.source_language = source_language;
			return this;
		}

		public Builder target_language(String target_language) {
			this.target_language = target_language;
			return this;
		}

		public Builder translated_language(String translated_language) {
			this.translated_language = translated_language;
			return this;
		}

		public Builder translated_text(String translated_text) {
			this.translated_text = translated_text;
			return this;
		}

		/**
		 * Builds from the builder's current values; the builder stays usable, and a later build()
		 * can yield a different message.
		 */
		@Override
		public ChatTextTranslated build() {
			return new ChatTextTranslated(this);
		}
	}
}
