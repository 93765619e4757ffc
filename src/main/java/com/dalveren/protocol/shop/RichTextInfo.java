package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Arrays;

/**
 * Rich text of a message. No line of the app reads a field of it, so it declares none: Wire keeps the fields
 * the sender wrote as unknown fields, writes them back out with the message, and two of them are
 * equal when those fields are.
 */
public final class RichTextInfo extends Message {

	private static final long serialVersionUID = 0L;


	public RichTextInfo() {
	}

	private RichTextInfo(Builder builder) {
		this();
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof RichTextInfo)) return false;
		return Arrays.equals(toByteArray(), ((RichTextInfo) other).toByteArray());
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

	public static final class Builder extends Message.Builder<RichTextInfo> {


		public Builder() {
		}

		public Builder(RichTextInfo message) {
			super(message);
			if (message == null) return;
		}

		@Override
		public RichTextInfo build() {
			return new RichTextInfo(this);
		}
	}
}
