/*
 * Enumerates the command codes of the core-server connection; each constant carries the fixed
 * number Wire writes for it, and getValue returns that number.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Command ids of the core-server (IM) connection.
 */
public enum Command implements ProtoEnum {
	CMD_REGISTER_DEVICE(1),
	CMD_SET_USER_INFO(2),
	CMD_LONG_CMD(3),
	CMD_CHAT_READY(10),
	CMD_CHAT_MSG(11),
	CMD_GET_CHATMSG(12),
	CMD_GET_CHATMSGID(13),
	CMD_SET_CHAT_LAST_READ(14),
	CMD_CLEAR_CHAT_MSG(15);

	private final int value;

	private Command(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
