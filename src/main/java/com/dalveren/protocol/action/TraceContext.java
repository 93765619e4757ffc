/*
 * Immutable Wire message with one optional string at tag 1. It is built either by the public
 * constructor or by Builder, whose build() passes itself to the private constructor. Equality and
 * hashing look only at that string.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Trace ids a core-server notice carries from the service that raised it.
 */
public final class TraceContext extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String trace_id;

	public TraceContext(String trace_id) {
		this.trace_id = trace_id;
	}

	private TraceContext(Builder builder) {
		this(builder.trace_id);
		// Lets Wire carry over from the builder what it holds besides trace_id, such as unknown
		// fields.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof TraceContext)) return false;
		TraceContext o = (TraceContext) other;
		return equals(trace_id, o.trace_id);
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field is 0 until first computed. A null trace_id also hashes to
		// 0, so that message recomputes its hash on each call.
		int result = hashCode;
		if (result == 0) {
			result = (trace_id != null ? trace_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<TraceContext> {

		public String trace_id;

		public Builder() {
		}

		public Builder(TraceContext message) {
			super(message);
			if (message == null) return;
			this.trace_id = message.trace_id;
		}

		public Builder trace_id(String trace_id) {
			this.trace_id = trace_id;
			return this;
		}

		@Override
		public TraceContext build() {
			return new TraceContext(this);
		}
	}
}
