package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Content type of a chat message as carried in ChatMsg.type.
 */
public enum ChatMessageType implements ProtoEnum {
	MSG_TYPE_TEXT(0),
	MSG_TYPE_IMAGE(1),
	MSG_TYPE_NOTIFICATION(2),
	MSG_TYPE_CALL_RECORD(3),
	MSG_TYPE_DRIVER_PICKED_FOOD_CARD(4),
	MSG_TYPE_IMAGE_LIST(5);

	private final int value;

	private ChatMessageType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
