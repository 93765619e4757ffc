/*
 * Names one conversation by conversation_id and carries a cursor and a limit, tagged with a
 * request id and a biz_id. Its five optional scalar fields are set through Builder or the public
 * constructor, then compared and hashed field by field.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks for a page of message ids of one conversation, older than cursor (0: newest).
 */
public final class RequestChatMsgid extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * All five defaults are zero or the empty string; the constructor never puts them in place of
	 * null, so a reader that needs them must apply them itself.
	 */
	public static final String DEFAULT_REQUESTID = "";
	public static final Long DEFAULT_CONVERSATION_ID = 0L;
	public static final Long DEFAULT_CURSOR = 0L;
	public static final Integer DEFAULT_LIMIT = 0;
	public static final Integer DEFAULT_BIZ_ID = 0;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = Message.Datatype.INT64)
	public final Long conversation_id;

	@ProtoField(tag = 3, type = Message.Datatype.INT64)
	public final Long cursor;

	@ProtoField(tag = 4, type = Message.Datatype.INT32)
	public final Integer limit;

	@ProtoField(tag = 5, type = Message.Datatype.INT32)
	public final Integer biz_id;

	public RequestChatMsgid(String requestid, Long conversation_id, Long cursor, Integer limit, Integer biz_id) {
		this.requestid = requestid;
		this.conversation_id = conversation_id;
		this.cursor = cursor;
		this.limit = limit;
		this.biz_id = biz_id;
	}

	private RequestChatMsgid(Builder builder) {
		this(builder.requestid, builder.conversation_id, builder.cursor, builder.limit, builder.biz_id);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof RequestChatMsgid)) return false;
		RequestChatMsgid o = (RequestChatMsgid) other;
		return equals(requestid, o.requestid)
				&& equals(conversation_id, o.conversation_id)
				&& equals(cursor, o.cursor)
				&& equals(limit, o.limit)
				&& equals(biz_id, o.biz_id);
	}

	@Override
	public int hashCode() {
		// A result of 0 is treated as not yet computed, so a request whose fields fold to 0, such
		// as one with every field null, is rehashed on every call.
		int result = hashCode;
		if (result == 0) {
			// With requestid null, conversation_id 5, cursor null, limit 20 and biz_id null, the
			// fold runs 0, 5, 185, 6865, 254005, and 254005 is cached.
			result = (requestid != null ? requestid.hashCode() : 0);
			result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
			result = result * 37 + (cursor != null ? cursor.hashCode() : 0);
			result = result * 37 + (limit != null ? limit.hashCode() : 0);
			result = result * 37 + (biz_id != null ? biz_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RequestChatMsgid> {

		public String requestid;
		public Long conversation_id;
		public Long cursor;
		public Integer limit;
		public Integer biz_id;

		public Builder() {
		}

		/**
		 * Starts from an existing request, for example to change only cursor for a further
		 * request; a null message leaves all five fields null.
		 */
		public Builder(RequestChatMsgid message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.conversation_id = message.conversation_id;
			this.cursor = message.cursor;
			this.limit = message.limit;
			this.biz_id = message.biz_id;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder conversation_id(Long conversation_id) {
			this.conversation_id = conversation_id;
			return this;
		}

		public Builder cursor(Long cursor) {
			this.cursor = cursor;
			return this;
		}

		public Builder limit(Integer limit) {
			this.limit = limit;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		/**
		 * Builds with no check, so a request without conversation_id or limit still builds, with
		 * those fields null.
		 */
		@Override
		public RequestChatMsgid build() {
			return new RequestChatMsgid(this);
		}
	}
}
