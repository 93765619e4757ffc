package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One parcel of a delivered SPX card.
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
