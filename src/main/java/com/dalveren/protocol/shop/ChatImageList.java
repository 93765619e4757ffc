/*
 * Represents an image list inside a chat message, with an optional title (tag 1) and a repeated
 * list of image entries (tag 2). Instances come from the public constructor or from Builder, whose
 * build passes its fields to that same constructor. Equality compares both fields, and the hash is
 * computed once and then cached.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 聊天图片列表
 */
public final class ChatImageList extends Message {

	public static final List<ChatImageInfo> DEFAULT_IMAGE_LIST = Collections.emptyList();

	private static final long serialVersionUID = 0L;

	/**
	 * 标题
	 */
	@ProtoField(tag = 1)
	public final ChatGeneralText title;

	/**
	 * 图片列表
	 */
	@ProtoField(tag = 2, label = Label.REPEATED, messageType = ChatImageInfo.class)
	public final List<ChatImageInfo> image_list;

	public ChatImageList(ChatGeneralText title, List<ChatImageInfo> image_list) {
		this.title = title;
		this.image_list = immutableCopyOf(image_list);
	}

	private ChatImageList(Builder builder) {
		this(builder.title, builder.image_list);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatImageList)) return false;
		ChatImageList o = (ChatImageList) other;
		return equals(title, o.title)
				&& equals(image_list, o.image_list);
	}

	@Override
	public int hashCode() {
		// A cached value of 0 means the hash is not yet computed, so the fields are hashed on the
		// first call. With a null title and a null list the result is 0 * 37 + 1 = 1, and a result
		// that is itself 0 is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = title != null ? title.hashCode() : 0;
			result = result * 37 + (image_list != null ? image_list.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatImageList> {

		public ChatGeneralText title;
		public List<ChatImageInfo> image_list;

		public Builder() {
		}

		public Builder(ChatImageList message) {
			super(message);
			if (message == null) return;
			this.title = message.title;
			this.image_list = copyOf(message.image_list);
		}

		public Builder title(ChatGeneralText title) {
			this.title = title;
			return this;
		}

		public Builder image_list(List<ChatImageInfo> image_list) {
			this.image_list = checkForNulls(image_list);
			return this;
		}

		@Override
		public ChatImageList build() {
			return new ChatImageList(this);
		}
	}
}
