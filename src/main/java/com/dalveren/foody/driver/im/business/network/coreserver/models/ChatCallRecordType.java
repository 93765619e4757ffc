/*
 * Proto enum of call outcomes, each bound to a fixed wire number: 0 unknown, 1 ended, 2 declined
 * by the receiver, 3 cancelled by the caller. getValue returns that number.
 */
package com.dalveren.foody.driver.im.business.network.coreserver.models;

import com.squareup.wire.ProtoEnum;

/**
 * Outcome of a call recorded in a chat.
 */
public enum ChatCallRecordType implements ProtoEnum {
	CHAT_CALL_RECORD_TYPE_UNKNOWN(0),
	CHAT_CALL_RECORD_TYPE_CALL_ENDED(1),
	CHAT_CALL_RECORD_TYPE_RECEIVER_DECLINED(2),
	CHAT_CALL_RECORD_TYPE_CALLER_CANCELLED(3);

	private final int value;

	private ChatCallRecordType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
