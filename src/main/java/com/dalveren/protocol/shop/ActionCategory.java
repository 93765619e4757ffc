package com.dalveren.protocol.shop;

import com.squareup.wire.ProtoEnum;

/**
 * Kind of an action-required notice; a notice's code names its kind.
 */
public enum ActionCategory implements ProtoEnum {
	ACTION_SHOPEE_FOOD_DRIVER_UPDATES(1301),
	ACTION_SHOPEE_FOOD_DRIVER_QMS(1302);

	private final int value;

	private ActionCategory(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
