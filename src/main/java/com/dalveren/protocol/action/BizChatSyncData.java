/*
 * Wire message for a pushed change to one conversation, with six optional fields at tags 1 to 6.
 * Every field is a boxed value that stays null when unset. Instances are made with the public
 * constructor or with Builder, whose build() hands itself to the private constructor so that
 * setBuilder runs after the fields are set. equals and hashCode take all six fields in tag order,
 * and the hash is cached once computed.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Push of a change to a conversation's state: event_type 1 read-only, 2 the other side's delivered/read marks, 3 deleted, 4 read on another device.
 */
public final class BizChatSyncData extends Message {

	/**
	 * This is a fixed serial version for Java serialization of the message.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * These are the defaults for the fields of the same names. The constructors do not apply them:
	 * a field left unset stays null. Code reading a field must therefore handle null or fall back
	 * to the matching constant. A null event_type and one set to 0 are not equal.
	 */
	public static final Integer DEFAULT_EVENT_TYPE = 0;
	public static final Integer DEFAULT_BIZ_ID = 0;
	public static final Long DEFAULT_CONVERSATION_ID = 0L;
	public static final Boolean DEFAULT_READ_ONLY = false;
	public static final Long DEFAULT_LAST_DELIVER_MSGID = 0L;
	public static final Long DEFAULT_LAST_READ_MSGID = 0L;

	/**
	 * The meaning of each event_type value is given in the class comment. No value is checked
	 * here, so any int is kept as sent.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT32)
	public final Integer event_type;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer biz_id;

	@ProtoField(tag = 3, type = Message.Datatype.INT64)
	public final Long conversation_id;

	@ProtoField(tag = 4, type = Message.Datatype.BOOL)
	public final Boolean read_only;

	@ProtoField(tag = 5, type = Message.Datatype.INT64)
	public final Long last_deliver_msgid;

	@ProtoField(tag = 6, type = Message.Datatype.INT64)
	public final Long last_read_msgid;

	/**
	 * Each argument is stored exactly as given, nulls included. No default is substituted and
	 * nothing is validated.
	 */
	public BizChatSyncData(Integer event_type, Integer biz_id, Long conversation_id, Boolean read_only, Long last_deliver_msgid, Long last_read_msgid) {
		this.event_type = event_type;
		this.biz_id = biz_id;
		this.conversation_id = conversation_id;
		this.read_only = read_only;
		this.last_deliver_msgid = last_deliver_msgid;
		this.last_read_msgid = last_read_msgid;
	}

	/**
	 * This constructor copies the builder's six fields through the public constructor, then calls
	 * setBuilder so the Message base can take what it needs from the builder.
	 */
	private BizChatSyncData(Builder builder) {
		this(builder.event_type, builder.biz_id, builder.conversation_id, builder.read_only, builder.last_deliver_msgid, builder.last_read_msgid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof BizChatSyncData)) return false;
		BizChatSyncData o = (BizChatSyncData) other;
		// The fields are compared one by one in tag order with Message's null-aware equals,
		// stopping at the first difference. Two nulls count as equal.
		return equals(event_type, o.event_type)
				&& equals(biz_id, o.biz_id)
				&& equals(conversation_id, o.conversation_id)
				&& equals(read_only, o.read_only)
				&& equals(last_deliver_msgid, o.last_deliver_msgid)
				&& equals(last_read_msgid, o.last_read_msgid);
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running value by 37 and adds the next field's hash, or 0 for
		// null. With only event_type = 1 set, the result is 1 * 37^5 = 69,343,957. A result of 0
		// is not cached, so it is computed again on every call.
		int result = hashCode;
		if (result == 0) {
			result = (event_type != null ? event_type.hashCode() : 0);
			result = result * 37 + (biz_id != null ? biz_id.hashCode() : 0);
			result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
			result = result * 37 + (read_only != null ? read_only.hashCode() : 0);
			result = result * 37 + (last_deliver_msgid != null ? last_deliver_msgid.hashCode() : 0);
			result = result * 37 + (last_read_msgid != null ? last_read_msgid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<BizChatSyncData> {

		public Integer event_type;
		public Integer biz_id;
		public Long conversation_id;
		public Boolean read_only;
		public Long last_deliver_msgid;
		public Long last_read_msgid;

		public Builder() {
		}

		/**
		 * The copy constructor starts from an existing message for editing. A null message leaves
		 * every field null.
		 */
		public Builder(BizChatSyncData message) {
			super(message);
			if (message == null) return;
			this.event_type = message.event_type;
			this.biz_id = message.biz_id;
			this.conversation_id = message.conversation_id;
			this.read_only = message.read_only;
			this.last_deliver_msgid = message.last_deliver_msgid;
			this.last_read_msgid = message.last_read_msgid;
		}

		/**
		 * Each setter stores its value, null included, and returns this, so calls can be chained
		 * before build().
		 */
		public Builder event_type(Integer event_type) {
			this.event_type = event_type;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		public Builder conversation_id(Long conversation_id) {
			this.conversation_id = conversation_id;
			return this;
		}

		public Builder read_only(Boolean read_only) {
			this.read_only = read_only;
			return this;
		}

		public Builder last_deliver_msgid(Long last_deliver_msgid) {
			this.last_deliver_msgid = last_deliver_msgid;
			return this;
		}

		public Builder last_read_msgid(Long last_read_msgid) {
			this.last_read_msgid = last_read_msgid;
			return this;
		}

		@Override
		public BizChatSyncData build() {
			// Every call makes a new message from the builder's current fields. The builder stays
			// usable afterwards.
			return new BizChatSyncData(this);
		}
	}
}
