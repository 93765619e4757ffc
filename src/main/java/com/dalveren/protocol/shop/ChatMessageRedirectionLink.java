/*
 * Carries a redirect link for a chat message as a numeric link type (tag 1, uint32) and a link
 * string (tag 2). Builder collects the two values, and build hands them to the private
 * constructor, which delegates to the public one. Either field may be null, and equality and
 * hashing handle null explicitly.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 链接
 */
public final class ChatMessageRedirectionLink extends Message {

	public static final Integer DEFAULT_LINK_TYPE = 0;
	public static final String DEFAULT_LINK = "";

	private static final long serialVersionUID = 0L;

	/**
	 * 链接类型
	 */
	@ProtoField(tag = 1, type = Datatype.UINT32)
	public final Integer link_type;

	/**
	 * 链接
	 */
	@ProtoField(tag = 2, type = Datatype.STRING)
	public final String link;

	public ChatMessageRedirectionLink(Integer link_type, String link) {
		this.link_type = link_type;
		this.link = link;
	}

	private ChatMessageRedirectionLink(Builder builder) {
		this(builder.link_type, builder.link);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatMessageRedirectionLink)) return false;
		ChatMessageRedirectionLink o = (ChatMessageRedirectionLink) other;
		return equals(link_type, o.link_type)
				&& equals(link, o.link);
	}

	@Override
	public int hashCode() {
		// Unlike the list-based messages, a null field here adds 0. A message with both fields
		// null therefore hashes to 0, and because 0 marks the cache as empty, it is rehashed on
		// every call.
		int result = hashCode;
		if (result == 0) {
			result = link_type != null ? link_type.hashCode() : 0;
			result = result * 37 + (link != null ? link.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatMessageRedirectionLink> {

		public Integer link_type;
		public String link;

		public Builder() {
		}

		public Builder(ChatMessageRedirectionLink message) {
			super(message);
			if (message == null) return;
			this.link_type = message.link_type;
			this.link = message.link;
		}

		public Builder link_type(Integer link_type) {
			this.link_type = link_type;
			return this;
		}

		public Builder link(String link) {
			this.link = link;
			return this;
		}

		@Override
		public ChatMessageRedirectionLink build() {
			return new ChatMessageRedirectionLink(this);
		}
	}
}
