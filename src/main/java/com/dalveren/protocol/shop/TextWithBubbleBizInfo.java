package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Arrays;

/**
 * Business data of a text shown in a bubble. No line of the app reads a field of it, so it declares none: Wire keeps the fields
 * the sender wrote as unknown fields, writes them back out with the message, and two of them are
 * equal when those fields are.
 */
public final class TextWithBubbleBizInfo extends Message {

	private static final long serialVersionUID = 0L;


	public TextWithBubbleBizInfo() {
	}

	private TextWithBubbleBizInfo(Builder builder) {
		this();
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof TextWithBubbleBizInfo)) return false;
		return Arrays.equals(toByteArray(), ((TextWithBubbleBizInfo) other).toByteArray());
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = Arrays.hashCode(toByteArray());
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<TextWithBubbleBizInfo> {


		public Builder() {
		}

		public Builder(TextWithBubbleBizInfo message) {
			super(message);
			if (message == null) return;
		}

		@Override
		public TextWithBubbleBizInfo build() {
			return new TextWithBubbleBizInfo(this);
		}
	}
}
