package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Arrays;

/**
 * One parcel of a delivered SPX card. No line of the app reads a field of it, so it declares none: Wire keeps the fields
 * the sender wrote as unknown fields, writes them back out with the message, and two of them are
 * equal when those fields are.
 */
public final class SPXParcelItemInfo extends Message {

	private static final long serialVersionUID = 0L;


	public SPXParcelItemInfo() {
	}

	private SPXParcelItemInfo(Builder builder) {
		this();
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof SPXParcelItemInfo)) return false;
		return Arrays.equals(toByteArray(), ((SPXParcelItemInfo) other).toByteArray());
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

	public static final class Builder extends Message.Builder<SPXParcelItemInfo> {


		public Builder() {
		}

		public Builder(SPXParcelItemInfo message) {
			super(message);
			if (message == null) return;
		}

		@Override
		public SPXParcelItemInfo build() {
			return new SPXParcelItemInfo(this);
		}
	}
}
