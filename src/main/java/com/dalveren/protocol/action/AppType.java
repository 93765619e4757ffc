package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * App that places a call or sends a message.
 */
public enum AppType implements ProtoEnum {
	APP_TYPE_SHOPEEFOOD_BUYER(0),
	APP_TYPE_SHOPEEFOOD_DRIVER(1);

	private final int value;

	private AppType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
