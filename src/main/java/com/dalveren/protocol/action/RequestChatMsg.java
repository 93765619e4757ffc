/*
 * Carries a request id, the ids of the messages whose content is wanted and a biz_id. Builder
 * collects them and build passes them to the constructor; equals and hashCode cover all three
 * fields.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

/**
 * Asks for the content of messages by id.
 */
public final class RequestChatMsg extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_REQUESTID = "";
	/**
	 * The constructor stores a null field as null rather than any of these constants, so a reader
	 * that needs the default must apply the constant itself.
	 */
	public static final List<Long> DEFAULT_MSGID = Collections.emptyList();
	public static final Integer DEFAULT_BIZ_ID = 0;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String requestid;

	/**
	 * REPEATED makes msgid a list on the wire, one INT64 entry per id, kept in list order.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.INT64, label = Message.Label.REPEATED)
	public final List<Long> msgid;

	@ProtoField(tag = 3, type = Message.Datatype.INT32)
	public final Integer biz_id;

	public RequestChatMsg(String requestid, List<Long> msgid, Integer biz_id) {
		this.requestid = requestid;
		this.msgid = immutableCopyOf(msgid);
		this.biz_id = biz_id;
	}

	private RequestChatMsg(Builder builder) {
		this(builder.requestid, builder.msgid, builder.biz_id);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof RequestChatMsg)) return false;
		RequestChatMsg o = (RequestChatMsg) other;
		return equals(requestid, o.requestid)
				&& equals(msgid, o.msgid)
				&& equals(biz_id, o.biz_id);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = (requestid != null ? requestid.hashCode() : 0);
			// A null list adds 1 rather than 0: with requestid null and msgid null the running
			// value becomes 0*37+1 = 1 before biz_id is folded in, so such a request is still
			// cached.
			result = result * 37 + (msgid != null ? msgid.hashCode() : 1);
			result = result * 37 + (biz_id != null ? biz_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RequestChatMsg> {

		public String requestid;
		public List<Long> msgid;
		public Integer biz_id;

		public Builder() {
		}

		public Builder(RequestChatMsg message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.msgid = copyOf(message.msgid);
			this.biz_id = message.biz_id;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder msgid(List<Long> msgid) {
			this.msgid = checkForNulls(msgid);
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		@Override
		public RequestChatMsg build() {
			return new RequestChatMsg(this);
		}
	}
}
