/*
 * Wire protobuf message for a call record: field 1 is the record type as int32, field 2 is the
 * call duration as int64, and either may be null. Messages are immutable and are built through the
 * nested Builder, which can start from a copy of an existing message's fields. Equality compares
 * both fields by value.
 */
package com.dalveren.foody.driver.im.business.network.coreserver.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Content of a call-record message; call_duration in nanoseconds.
 */
public final class ChatCallRecordInfo extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RECORD_TYPE = 0;
	public static final Long DEFAULT_CALL_DURATION = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.INT32)
	public final Integer record_type;

	@ProtoField(tag = 2, type = Message.Datatype.INT64)
	public final Long call_duration;

	public ChatCallRecordInfo(Integer record_type, Long call_duration) {
		this.record_type = record_type;
		this.call_duration = call_duration;
	}

	private ChatCallRecordInfo(Builder builder) {
		this(builder.record_type, builder.call_duration);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatCallRecordInfo)) return false;
		ChatCallRecordInfo o = (ChatCallRecordInfo) other;
		return equals(record_type, o.record_type)
				&& equals(call_duration, o.call_duration);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited field, where 0 means not yet computed. A message
		// whose hash really comes out 0, such as one with both fields null, recomputes it on each
		// call.
		int result = hashCode;
		if (result == 0) {
			result = (record_type != null ? record_type.hashCode() : 0);
			result = result * 37 + (call_duration != null ? call_duration.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatCallRecordInfo> {

		public Integer record_type;
		public Long call_duration;

		public Builder() {
		}

		public Builder(ChatCallRecordInfo message) {
			super(message);
			// A null message leaves an empty builder.
			if (message == null) return;
			this.record_type = message.record_type;
			this.call_duration = message.call_duration;
		}

		public Builder record_type(Integer record_type) {
			this.record_type = record_type;
			return this;
		}

		public Builder call_duration(Long call_duration) {
			this.call_duration = call_duration;
			return this;
		}

		@Override
		public ChatCallRecordInfo build() {
			return new ChatCallRecordInfo(this);
		}
	}
}
