package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Result code of a server answer: OK, or a failure whose cause is not known.
 */
public enum Errcode implements ProtoEnum {
	OK(0),
	UNKNOWN(1);

	private final int value;

	private Errcode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
