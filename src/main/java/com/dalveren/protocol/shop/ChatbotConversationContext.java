/*
 * Immutable Wire message holding a chatbot conversation's context: a message string and its type
 * string at tags 1 and 2, plus 64-bit item and order ids at tags 3 and 4. Values move from the
 * chained Builder setters through build() into final fields. Equality and hashing cover all four
 * fields.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChatbotConversationContext extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These defaults are for readers only, since the constructor does not apply them. Missing
	 * strings therefore read as null, not empty.
	 */
	public static final String DEFAULT_MESSAGE = "";
	public static final String DEFAULT_MESSAGE_TYPE = "";
	public static final Long DEFAULT_ITEM_ID = 0L;
	public static final Long DEFAULT_ORDER_ID = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String message;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String message_type;

	@ProtoField(tag = 3, type = Message.Datatype.INT64)
	public final Long item_id;

	@ProtoField(tag = 4, type = Message.Datatype.INT64)
	public final Long order_id;

	/**
	 * Only build() reaches this constructor. It fills the fields through the public constructor,
	 * then calls setBuilder with the builder.
	 */
	private ChatbotConversationContext(Builder builder) {
		this(builder.message, builder.message_type, builder.item_id,
				builder.order_id);
		setBuilder(builder);
	}

	public ChatbotConversationContext(String message, String message_type,
			Long item_id, Long order_id) {
		this.message = message;
		this.message_type = message_type;
		this.item_id = item_id;
		this.order_id = order_id;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ChatbotConversationContext))
			return false;
		ChatbotConversationContext o = (ChatbotConversationContext) other;
		// Compares field by field with a null-aware check. A message with item_id unset differs
		// from one with item_id = 0L, because null and 0L are not equal.
		return (equals(message, o.message))
				&& (equals(message_type, o.message_type))
				&& (equals(item_id, o.item_id)) && (equals(order_id, o.order_id));
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: with only item_id = 5L set, the result goes 0, 0, 5, then 5*37 = 185. That
			// value is cached in hashCode unless it comes out as 0.
			result = (message != null ? message.hashCode() : 0);
			result = result * 37
					+ (message_type != null ? message_type.hashCode() : 0);
			result = result * 37 + (item_id != null ? item_id.hashCode() : 0);
			result = result * 37 + (order_id != null ? order_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatbotConversationContext> {

		public String message;
		public String message_type;
		public Long item_id;
		public Long order_id;

		public Builder() {
		}

		/**
		 * The parameter name shadows the field named message, so message.message reads the
		 * source's text field.
		 */
		public Builder(ChatbotConversationContext message) {
			super(message);
			if (message == null)
				return;
			this.message = message.message;
			this.message_type = message.message_type;
			this.item_id = message.item_id;
			this.order_id = message.order_id;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder message_type(String message_type) {
			this.message_type = message_type;
			return this;
		}

		public Builder item_id(Long item_id) {
			this.item_id = item_id;
			return this;
		}

		public Builder order_id(Long order_id) {
			this.order_id = order_id;
			return this;
		}

		@Override
		public ChatbotConversationContext build() {
			return new ChatbotConversationContext(this);
		}

	}

}
