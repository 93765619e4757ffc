package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Rich text of a message.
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
		return true;
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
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
