/*
 * Holds a request id, a single biz_id, a last_msgid and a list of biz_ids, as an immutable Wire
 * message made through Builder or the public constructor; equals and hashCode cover all four
 * fields.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

/**
 * Tells the core server that the client is ready for chat pushes.
 */
public final class RequestChatReady extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * The constructor never substitutes these defaults, so an unset field stays null and a reader
	 * that needs the default must apply the constant itself.
	 */
	public static final String DEFAULT_REQUESTID = "";
	public static final Integer DEFAULT_BIZ_ID = 0;
	public static final Long DEFAULT_LAST_MSGID = 0L;
	public static final List<Integer> DEFAULT_BIZ_IDS = Collections.emptyList();

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer biz_id;

	/**
	 * last_msgid is INT64 while biz_id is INT32, so the builder takes Long and Integer; passing an
	 * int literal to last_msgid needs an L suffix or a cast, since an int does not box to Long.
	 */
	@ProtoField(tag = 3, type = Message.Datatype.INT64)
	public final Long last_msgid;

	/**
	 * biz_ids is separate from biz_id: both go on the wire, at tags 4 and 2, and setting one does
	 * not fill the other.
	 */
	@ProtoField(tag = 4, type = Message.Datatype.INT32, label = Message.Label.REPEATED)
	public final List<Integer> biz_ids;

	public RequestChatReady(String requestid, Integer biz_id, Long last_msgid, List<Integer> biz_ids) {
		this.requestid = requestid;
		this.biz_id = biz_id;
		this.last_msgid = last_msgid;
		this.biz_ids = immutableCopyOf(biz_ids);
	}

	private RequestChatReady(Builder builder) {
		this(builder.requestid, builder.biz_id, builder.last_msgid, builder.biz_ids);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof RequestChatReady)) return false;
		RequestChatReady o = (RequestChatReady) other;
		return equals(requestid, o.requestid)
				&& equals(biz_id, o.biz_id)
				&& equals(last_msgid, o.last_msgid)
				&& equals(biz_ids, o.biz_ids);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = (requestid != null ? requestid.hashCode() : 0);
			result = result * 37 + (biz_id != null ? biz_id.hashCode() : 0);
			result = result * 37 + (last_msgid != null ? last_msgid.hashCode() : 0);
			// A null list adds 1 where a null scalar adds 0, so a request with all four fields
			// null hashes to 0*37*37*37+1 = 1 and is cached, not recomputed.
			result = result * 37 + (biz_ids != null ? biz_ids.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RequestChatReady> {

		public String requestid;
		public Integer biz_id;
		public Long last_msgid;
		public List<Integer> biz_ids;

		public Builder() {
		}

		public Builder(RequestChatReady message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.biz_id = message.biz_id;
			this.last_msgid = message.last_msgid;
			this.biz_ids = copyOf(message.biz_ids);
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		public Builder last_msgid(Long last_msgid) {
			this.last_msgid = last_msgid;
			return this;
		}

		public Builder biz_ids(List<Integer> biz_ids) {
			this.biz_ids = checkForNulls(biz_ids);
			return this;
		}

		@Override
		public RequestChatReady build() {
			return new RequestChatReady(this);
		}
	}
}
