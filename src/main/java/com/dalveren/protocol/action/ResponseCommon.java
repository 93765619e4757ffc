/*
 * Carries the core server's common answer: request id, errcode, err_message, timestamp, msgid,
 * msg_opt and debug_msg, all optional. Builder gathers them, and build runs them through the
 * private constructor, which then calls setBuilder. equals and hashCode cover all seven fields.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Common answer of the core server to a request: its request id and error code.
 */
public final class ResponseCommon extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_REQUESTID = "";
	public static final Integer DEFAULT_ERRCODE = 0;
	public static final String DEFAULT_ERR_MESSAGE = "";
	/**
	 * The constructor applies none of these seven defaults; a missing err_message stays null
	 * rather than the empty string, so code that prints or compares it must handle null.
	 */
	public static final Integer DEFAULT_TIMESTAMP = 0;
	public static final Long DEFAULT_MSGID = 0L;
	public static final Integer DEFAULT_MSG_OPT = 0;
	public static final String DEFAULT_DEBUG_MSG = "";

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String requestid;

	/**
	 * errcode holds a raw int rather than an Errcode constant, so values the enum does not list,
	 * such as 2, still decode and can be compared; 0 matches Errcode.OK.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer errcode;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String err_message;

	/**
	 * timestamp is INT32 while msgid is INT64, so their builder setters take Integer and Long
	 * respectively.
	 */
	@ProtoField(tag = 4, type = Message.Datatype.INT32)
	public final Integer timestamp;

	@ProtoField(tag = 5, type = Message.Datatype.INT64)
	public final Long msgid;

	@ProtoField(tag = 6, type = Message.Datatype.INT32)
	public final Integer msg_opt;

	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public final String debug_msg;

	public ResponseCommon(String requestid, Integer errcode, String err_message, Integer timestamp, Long msgid, Integer msg_opt, String debug_msg) {
		this.requestid = requestid;
		this.errcode = errcode;
		this.err_message = err_message;
		this.timestamp = timestamp;
		this.msgid = msgid;
		this.msg_opt = msg_opt;
		this.debug_msg = debug_msg;
	}

	private ResponseCommon(Builder builder) {
		this(builder.requestid, builder.errcode, builder.err_message, builder.timestamp, builder.msgid, builder.msg_opt, builder.debug_msg);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ResponseCommon)) return false;
		ResponseCommon o = (ResponseCommon) other;
		return equals(requestid, o.requestid)
				&& equals(errcode, o.errcode)
				&& equals(err_message, o.err_message)
				&& equals(timestamp, o.timestamp)
				&& equals(msgid, o.msgid)
				&& equals(msg_opt, o.msg_opt)
				&& equals(debug_msg, o.debug_msg);
	}

	@Override
	public int hashCode() {
		// Seven fields fold with 37: with requestid null, errcode 0 and the rest null, every step
		// yields 0, so such a response is never cached and is rehashed on each call.
		int result = hashCode;
		if (result == 0) {
			result = (requestid != null ? requestid.hashCode() : 0);
			result = result * 37 + (errcode != null ? errcode.hashCode() : 0);
			result = result * 37 + (err_message != null ? err_message.hashCode() : 0);
			result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
			result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
			result = result * 37 + (msg_opt != null ? msg_opt.hashCode() : 0);
			result = result * 37 + (debug_msg != null ? debug_msg.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ResponseCommon> {

		public String requestid;
		public Integer errcode;
		public String err_message;
		public Integer timestamp;
		public Long msgid;
		public Integer msg_opt;
		public String debug_msg;

		public Builder() {
		}

		/**
		 * Starts from an existing answer; a null message leaves all seven fields null once the
		 * base constructor has run.
		 */
		public Builder(ResponseCommon message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.errcode = message.errcode;
			this.err_message = message.err_message;
			this.timestamp = message.timestamp;
			this.msgid = message.msgid;
			this.msg_opt = message.msg_opt;
			this.debug_msg = message.debug_msg;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder errcode(Integer errcode) {
			this.errcode = errcode;
			return this;
		}

		public Builder err_message(String err_message) {
			this.err_message = err_message;
			return this;
		}

		public Builder timestamp(Integer timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder msgid(Long msgid) {
			this.msgid = msgid;
			return this;
		}

		public Builder msg_opt(Integer msg_opt) {
			this.msg_opt = msg_opt;
			return this;
		}

		public Builder debug_msg(String debug_msg) {
			this.debug_msg = debug_msg;
			return this;
		}

		/**
		 * Builds without validation; each call returns a new ResponseCommon from the builder's
		 * current fields, so later setter calls do not touch answers already built.
		 */
		@Override
		public ResponseCommon build() {
			return new ResponseCommon(this);
		}
	}
}
