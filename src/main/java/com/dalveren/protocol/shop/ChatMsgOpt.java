package com.dalveren.protocol.shop;

import com.squareup.wire.ProtoEnum;

/**
 * Option bits of a message (ResponseCommon.msg_opt, stored as its send state).
 */
public enum ChatMsgOpt implements ProtoEnum {
	MSG_OPT_NONE(0),
	MSG_OPT_CENSORED_BLACKLIST(1),
	MSG_OPT_CENSORED_WHITELIST(2),
	MSG_OPT_IMAGE_PENDING(4);

	private final int value;

	private ChatMsgOpt(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
