/*
 * Describes a delivered-parcel chat card made of body text, a title, a repeated list of parcel
 * entries and a repeated list of proof-image strings. The public constructor stores the two
 * message fields as given and passes both lists through immutableCopyOf. Builder gathers the same
 * four values, and build routes them back through that constructor. equals compares all four
 * fields in declaration order, and hashCode folds them in the same order before caching the
 * result.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 已送达SPX聊天卡片
 */
public final class ChatMsgDeliveredSPXCard extends Message {

	public static final List<SPXParcelItemInfo> DEFAULT_PARCEL_INFO_LIST = Collections.emptyList();
	public static final List<String> DEFAULT_DELIVERY_PROOF_IMAGE_LIST = Collections.emptyList();

	private static final long serialVersionUID = 0L;

	/**
	 * 卡片文本内容
	 */
	@ProtoField(tag = 1)
	public final ChatGeneralText text;

	/**
	 * 标题
	 */
	@ProtoField(tag = 2)
	public final ChatGeneralText title;

	/**
	 * 包裹信息列表
	 */
	@ProtoField(tag = 3, label = Label.REPEATED, messageType = SPXParcelItemInfo.class)
	public final List<SPXParcelItemInfo> parcel_info_list;

	/**
	 * 送达证明图片
	 */
	@ProtoField(tag = 4, label = Label.REPEATED, type = Datatype.STRING)
	public final List<String> delivery_proof_image_list;

	public ChatMsgDeliveredSPXCard(ChatGeneralText text, ChatGeneralText title, List<SPXParcelItemInfo> parcel_info_list, List<String> delivery_proof_image_list) {
		this.text = text;
		this.title = title;
		this.parcel_info_list = immutableCopyOf(parcel_info_list);
		this.delivery_proof_image_list = immutableCopyOf(delivery_proof_image_list);
	}

	private ChatMsgDeliveredSPXCard(Builder builder) {
		// The builder's fields are handed over in tag order 1 to 4. setBuilder can only follow
		// this(...), because a delegating constructor call must be the first statement.
		this(builder.text, builder.title, builder.parcel_info_list, builder.delivery_proof_image_list);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatMsgDeliveredSPXCard)) return false;
		ChatMsgDeliveredSPXCard o = (ChatMsgDeliveredSPXCard) other;
		return equals(text, o.text)
				&& equals(title, o.title)
				&& equals(parcel_info_list, o.parcel_info_list)
				&& equals(delivery_proof_image_list, o.delivery_proof_image_list);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = text != null ? text.hashCode() : 0;
			result = result * 37 + (title != null ? title.hashCode() : 0);
			// A null list contributes 1 rather than the 0 used for a null text or title. With all
			// four fields null the hash is ((0 * 37 + 0) * 37 + 1) * 37 + 1 = 38.
			result = result * 37 + (parcel_info_list != null ? parcel_info_list.hashCode() : 1);
			result = result * 37 + (delivery_proof_image_list != null ? delivery_proof_image_list.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatMsgDeliveredSPXCard> {

		public ChatGeneralText text;
		public ChatGeneralText title;
		public List<SPXParcelItemInfo> parcel_info_list;
		public List<String> delivery_proof_image_list;

		public Builder() {
		}

		public Builder(ChatMsgDeliveredSPXCard message) {
			super(message);
			// A null source leaves every builder field null, after super(message) has already run.
			if (message == null) return;
			this.text = message.text;
			this.title = message.title;
			this.parcel_info_list = copyOf(message.parcel_info_list);
			this.delivery_proof_image_list = copyOf(message.delivery_proof_image_list);
		}

		public Builder text(ChatGeneralText text) {
			this.text = text;
			return this;
		}

		public Builder title(ChatGeneralText title) {
			this.title = title;
			return this;
		}

		public Builder parcel_info_list(List<SPXParcelItemInfo> parcel_info_list) {
			this.parcel_info_list = checkForNulls(parcel_info_list);
			return this;
		}

		public Builder delivery_proof_image_list(List<String> delivery_proof_image_list) {
			this.delivery_proof_image_list = checkForNulls(delivery_proof_image_list);
			return this;
		}

		@Override
		public ChatMsgDeliveredSPXCard build() {
			return new ChatMsgDeliveredSPXCard(this);
		}
	}
}
