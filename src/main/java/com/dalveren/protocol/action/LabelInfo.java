package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Label shown on a message.
 */
public final class LabelInfo extends Message {

	private static final long serialVersionUID = 0L;


	public LabelInfo() {
	}

	private LabelInfo(Builder builder) {
		this();
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof LabelInfo)) return false;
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

	public static final class Builder extends Message.Builder<LabelInfo> {


		public Builder() {
		}

		public Builder(LabelInfo message) {
			super(message);
			if (message == null) return;
		}

		@Override
		public LabelInfo build() {
			return new LabelInfo(this);
		}
	}
}
