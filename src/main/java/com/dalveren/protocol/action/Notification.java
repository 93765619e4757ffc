/*
 * Holds one pushed notice as an immutable Wire message with twelve optional fields, any of which
 * may be null. Instances come from the public all-fields constructor or from Builder, whose build
 * passes its public fields to the private constructor and then hands itself to setBuilder. equals
 * compares the twelve fields pair by pair, and hashCode folds them into a cached value.
 * Builder(Notification) starts from an existing notice, so a caller can change a few fields and
 * build a new one.
 */
package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A notice the core server pushes to the driver (inside a long command): its code or task name, times, ids and push texts.
 */
public final class Notification extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Tags 1 to 12 are the protobuf field numbers on the wire; sender and reader must agree on
	 * them, so renumbering a field makes old data decode into the wrong field or not at all.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT64)
	public final Long id;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer noticode;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String task_name;

	@ProtoField(tag = 4, type = Message.Datatype.INT64)
	public final Long taskid;

	@ProtoField(tag = 5, type = Message.Datatype.INT64)
	public final Long action_id;

	@ProtoField(tag = 6, type = Message.Datatype.INT32)
	public final Integer ctime;

	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public final String custom_data;

	@ProtoField(tag = 8, type = Message.Datatype.STRING)
	public final String push_title;

	@ProtoField(tag = 9, type = Message.Datatype.STRING)
	public final String push_content;

	@ProtoField(tag = 10, type = Message.Datatype.STRING)
	public final String push_redirect;

	@ProtoField(tag = 11, type = Message.Datatype.BOOL)
	public final Boolean notify_foreground_app;

	/**
	 * The datatype is left at the annotation's default, which marks an embedded message of the
	 * declared TraceContext type.
	 */
	@ProtoField(tag = 12)
	public final TraceContext trace_context;

	/**
	 * Stores each argument as given, with no defaults and no checks; a null argument leaves that
	 * field absent when the message is written.
	 */
	public Notification(Long id, Integer noticode, String task_name, Long taskid, Long action_id, Integer ctime, String custom_data, String push_title, String push_content, String push_redirect, Boolean notify_foreground_app, TraceContext trace_context) {
		this.id = id;
		this.noticode = noticode;
		this.task_name = task_name;
		this.taskid = taskid;
		this.action_id = action_id;
		this.ctime = ctime;
		this.custom_data = custom_data;
		this.push_title = push_title;
		this.push_content = push_content;
		this.push_redirect = push_redirect;
		this.notify_foreground_app = notify_foreground_app;
		this.trace_context = trace_context;
	}

	/**
	 * setBuilder runs only after the fields are set, and the public constructor skips it; it lets
	 * Wire's base class take over the builder's own state, such as fields it read but this class
	 * does not declare.
	 */
	private Notification(Builder builder) {
		this(builder.id, builder.noticode, builder.task_name, builder.taskid, builder.action_id, builder.ctime, builder.custom_data, builder.push_title, builder.push_content, builder.push_redirect, builder.notify_foreground_app, builder.trace_context);
		setBuilder(builder);
	}

	/**
	 * A notice equals only another Notification whose fields all match; the inherited two-argument
	 * equals counts two nulls as equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof Notification)) return false;
		Notification o = (Notification) other;
		return equals(id, o.id)
				&& equals(noticode, o.noticode)
				&& equals(task_name, o.task_name)
				&& equals(taskid, o.taskid)
				&& equals(action_id, o.action_id)
				&& equals(ctime, o.ctime)
				&& equals(custom_data, o.custom_data)
				&& equals(push_title, o.push_title)
				&& equals(push_content, o.push_content)
				&& equals(push_redirect, o.push_redirect)
				&& equals(notify_foreground_app, o.notify_foreground_app)
				&& equals(trace_context, o.trace_context);
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field caches the result, and 0 means not yet computed; a notice
		// whose fields fold to exactly 0, such as one with every field null, is recomputed on each
		// call.
		int result = hashCode;
		if (result == 0) {
			// Each step multiplies by 37 and adds the next field's hash, with null adding 0: with
			// id 2, noticode 7 and the rest null, the value after two steps is 2*37+7 = 81. int
			// overflow wraps silently.
			result = (id != null ? id.hashCode() : 0);
			result = result * 37 + (noticode != null ? noticode.hashCode() : 0);
			result = result * 37 + (task_name != null ? task_name.hashCode() : 0);
			result = result * 37 + (taskid != null ? taskid.hashCode() : 0);
			result = result * 37 + (action_id != null ? action_id.hashCode() : 0);
			result = result * 37 + (ctime != null ? ctime.hashCode() : 0);
			result = result * 37 + (custom_data != null ? custom_data.hashCode() : 0);
			result = result * 37 + (push_title != null ? push_title.hashCode() : 0);
			result = result * 37 + (push_content != null ? push_content.hashCode() : 0);
			result = result * 37 + (push_redirect != null ? push_redirect.hashCode() : 0);
			result = result * 37 + (notify_foreground_app != null ? notify_foreground_app.hashCode() : 0);
			result = result * 37 + (trace_context != null ? trace_context.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<Notification> {

		public Long id;
		public Integer noticode;
		public String task_name;
		public Long taskid;
		public Long action_id;
		public Integer ctime;
		public String custom_data;
		public String push_title;
		public String push_content;
		public String push_redirect;
		public Boolean notify_foreground_app;
		public TraceContext trace_context;

		public Builder() {
		}

		/**
		 * Seeds the builder from an existing notice; a null message leaves every field null once
		 * the base constructor has run.
		 */
		public Builder(Notification message) {
			super(message);
			if (message == null) return;
			this.id = message.id;
			this.noticode = message.noticode;
			this.task_name = message.task_name;
			this.taskid = message.taskid;
			this.action_id = message.action_id;
			this.ctime = message.ctime;
			this.custom_data = message.custom_data;
			this.push_title = message.push_title;
			this.push_content = message.push_content;
			this.push_redirect = message.push_redirect;
			this.notify_foreground_app = message.notify_foreground_app;
			this.trace_context = message.trace_context;
		}

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		public Builder noticode(Integer noticode) {
			this.noticode = noticode;
			return this;
		}

		public Builder task_name(String task_name) {
			this.task_name = task_name;
			return this;
		}

		public Builder taskid(Long taskid) {
			this.taskid = taskid;
			return this;
		}

		public Builder action_id(Long action_id) {
			this.action_id = action_id;
			return this;
		}

		public Builder ctime(Integer ctime) {
			this.ctime = ctime;
			return this;
		}

		public Builder custom_data(String custom_data) {
			this.custom_data = custom_data;
			return this;
		}

		public Builder push_title(String push_title) {
			this.push_title = push_title;
			return this;
		}

		public Builder push_content(String push_content) {
			this.push_content = push_content;
			return this;
		}

		public Builder push_redirect(String push_redirect) {
			this.push_redirect = push_redirect;
			return this;
		}

		public Builder notify_foreground_app(Boolean notify_foreground_app) {
			this.notify_foreground_app = notify_foreground_app;
			return this;
		}

		public Builder trace_context(TraceContext trace_context) {
			this.trace_context = trace_context;
			return this;
		}

		/**
		 * Builds without any check, so every unset field stays null in the result; each call makes
		 * a new Notification from the builder's current values.
		 */
		@Override
		public Notification build() {
			return new Notification(this);
		}
	}
}
