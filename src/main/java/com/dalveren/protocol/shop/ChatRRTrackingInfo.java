/*
 * Immutable Wire protobuf message carrying eleven optional tracking values for a chat event at
 * tags 1 through 11: two 64-bit ids, seven 32-bit integer codes and two strings. Callers fill the
 * nested Builder with chained setters and call build(). build() passes the builder to a private
 * constructor, which delegates to the public all-fields constructor and then calls setBuilder.
 * Unset fields stay null, because nothing in this class reads the DEFAULT_ constants.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChatRRTrackingInfo extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These are fallback values for readers of unset fields. The constructor never substitutes
	 * them, so an absent shop_id reads as null, not 0L.
	 */
	public static final Long DEFAULT_SHOP_ID = 0L;
	public static final Long DEFAULT_ORDER_ID = 0L;
	public static final Integer DEFAULT_AVAILABLE_RR_TYPE = 0;
	public static final Integer DEFAULT_USER_INTENTION = 0;
	public static final Integer DEFAULT_INTENTION_FROM = 0;
	public static final Integer DEFAULT_RAISE_RR_SOURCE = 0;
	public static final Integer DEFAULT_BUTTON_SCENE_FOR_SENDER = 0;
	public static final Integer DEFAULT_BUTTON_SCENE_FOR_RECEIVER = 0;
	public static final String DEFAULT_SOURCE_MESSAGE_ID = "";
	public static final String DEFAULT_RR_STATUS = "";
	public static final Integer DEFAULT_TRACK_FEEDBACK_CARD_OPERATION_TYPE = 0;

	/**
	 * Tag numbers identify each field on the wire. Renumbering or reusing one breaks decoding of
	 * bytes written with the old tags; renaming the Java field does not.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT64)
	public final Long shop_id;

	@ProtoField(tag = 2, type = Message.Datatype.INT64)
	public final Long order_id;

	@ProtoField(tag = 3, type = Message.Datatype.INT32)
	public final Integer available_rr_type;

	@ProtoField(tag = 4, type = Message.Datatype.INT32)
	public final Integer user_intention;

	@ProtoField(tag = 5, type = Message.Datatype.INT32)
	public final Integer intention_from;

	@ProtoField(tag = 6, type = Message.Datatype.INT32)
	public final Integer raise_rr_source;

	@ProtoField(tag = 7, type = Message.Datatype.INT32)
	public final Integer button_scene_for_sender;

	@ProtoField(tag = 8, type = Message.Datatype.INT32)
	public final Integer button_scene_for_receiver;

	@ProtoField(tag = 9, type = Message.Datatype.STRING)
	public final String source_message_id;

	@ProtoField(tag = 10, type = Message.Datatype.STRING)
	public final String rr_status;

	@ProtoField(tag = 11, type = Message.Datatype.INT32)
	public final Integer track_feedback_card_operation_type;

	/**
	 * Only build() reaches this constructor. The fields are assigned first through the public
	 * constructor, and only then is the builder handed to the Message base through setBuilder.
	 */
	private ChatRRTrackingInfo(Builder builder) {
		this(builder.shop_id, builder.order_id, builder.available_rr_type,
				builder.user_intention, builder.intention_from,
				builder.raise_rr_source, builder.button_scene_for_sender,
				builder.button_scene_for_receiver, builder.source_message_id,
				builder.rr_status, builder.track_feedback_card_operation_type);
		setBuilder(builder);
	}

	/**
	 * Stores each argument as given, with no null checks and no default substitution. Arguments
	 * must follow tag order, and because several neighbours are Integer, swapping two of them
	 * still compiles.
	 */
	public ChatRRTrackingInfo(Long shop_id, Long order_id,
			Integer available_rr_type, Integer user_intention,
			Integer intention_from, Integer raise_rr_source,
			Integer button_scene_for_sender, Integer button_scene_for_receiver,
			String source_message_id, String rr_status,
			Integer track_feedback_card_operation_type) {
		this.shop_id = shop_id;
		this.order_id = order_id;
		this.available_rr_type = available_rr_type;
		this.user_intention = user_intention;
		this.intention_from = intention_from;
		this.raise_rr_source = raise_rr_source;
		this.button_scene_for_sender = button_scene_for_sender;
		this.button_scene_for_receiver = button_scene_for_receiver;
		this.source_message_id = source_message_id;
		this.rr_status = rr_status;
		this.track_feedback_card_operation_type = track_feedback_card_operation_type;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ChatRRTrackingInfo))
			return false;
		ChatRRTrackingInfo o = (ChatRRTrackingInfo) other;
		// Compares all eleven fields with the base's null-aware equals helper, so a field that is
		// null on both sides counts as a match. The instanceof test above already rejects a null
		// argument.
		return (equals(shop_id, o.shop_id)) && (equals(order_id, o.order_id))
				&& (equals(available_rr_type, o.available_rr_type))
				&& (equals(user_intention, o.user_intention))
				&& (equals(intention_from, o.intention_from))
				&& (equals(raise_rr_source, o.raise_rr_source))
				&& (equals(button_scene_for_sender, o.button_scene_for_sender))
				&& (equals(button_scene_for_receiver,
						o.button_scene_for_receiver))
				&& (equals(source_message_id, o.source_message_id))
				&& (equals(rr_status, o.rr_status))
				&& (equals(track_feedback_card_operation_type,
						o.track_feedback_card_operation_type));
	}

	@Override
	public int hashCode() {
		// hashCode is a cache field inherited from Message, and 0 means not yet computed. A
		// message whose fields really hash to 0 is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			// Each step is result*37 plus the field's hash, with null counting as 0. Example: with
			// only order_id = 3L set, the result goes 0, then 0*37+3 = 3. That 3 is then
			// multiplied by 37 for each of the nine later null fields, wrapping on int overflow.
			result = (shop_id != null ? shop_id.hashCode() : 0);
			result = result * 37 + (order_id != null ? order_id.hashCode() : 0);
			result = result * 37
					+ (available_rr_type != null ? available_rr_type.hashCode()
							: 0);
			result = result * 37
					+ (user_intention != null ? user_intention.hashCode() : 0);
			result = result * 37
					+ (intention_from != null ? intention_from.hashCode() : 0);
			result = result * 37
					+ (raise_rr_source != null ? raise_rr_source.hashCode()
							: 0);
			result = result * 37
					+ (button_scene_for_sender != null ? button_scene_for_sender
							.hashCode() : 0);
			result = result
					* 37
					+ (button_scene_for_receiver != null ? button_scene_for_receiver
							.hashCode() : 0);
			result = result
					* 37
					+ (source_message_id != null ? source_message_id.hashCode()
							: 0);
			result = result * 37
					+ (rr_status != null ? rr_status.hashCode() : 0);
			result = result
					* 37
					+ (track_feedback_card_operation_type != null ? track_feedback_card_operation_type
							.hashCode() : 0);
			// Two threads may both compute the hash, but they store the same value.
			hashCode = result;
		}
		return result;
	}

	/**
	 * The public fields and the setters write the same state, and each setter returns this for
	 * chaining. build() checks nothing, so any field may be left null.
	 */
	public static final class Builder extends Message.Builder<ChatRRTrackingInfo> {

		public Long shop_id;
		public Long order_id;
		public Integer available_rr_type;
		public Integer user_intention;
		public Integer intention_from;
		public Integer raise_rr_source;
		public Integer button_scene_for_sender;
		public Integer button_scene_for_receiver;
		public String source_message_id;
		public String rr_status;
		public Integer track_feedback_card_operation_type;

		public Builder() {
		}

		/**
		 * Copy constructor. After super(message), the eleven field references are copied from the
		 * source message. A null message returns early and leaves every field null, the same as
		 * the no-arg builder.
		 */
		public Builder(ChatRRTrackingInfo message) {
			super(message);
			if (message == null)
				return;
			this.shop_id = message.shop_id;
			this.order_id = message.order_id;
			this.available_rr_type = message.available_rr_type;
			this.user_intention = message.user_intention;
			this.intention_from = message.intention_from;
			this.raise_rr_source = message.raise_rr_source;
			this.button_scene_for_sender = message.button_scene_for_sender;
			this.button_scene_for_receiver = message.button_scene_for_receiver;
			this.source_message_id = message.source_message_id;
			this.rr_status = message.rr_status;
			this.track_feedback_card_operation_type = message.track_feedback_card_operation_type;
		}

		public Builder shop_id(Long shop_id) {
			this.shop_id = shop_id;
			return this;
		}

		public Builder order_id(Long order_id) {
			this.order_id = order_id;
			return this;
		}

		public Builder available_rr_type(Integer available_rr_type) {
			this.available_rr_type = available_rr_type;
			return this;
		}

		public Builder user_intention(Integer user_intention) {
			this.user_intention = user_intention;
			return this;
		}

		public Builder intention_from(Integer intention_from) {
			this.intention_from = intention_from;
			return this;
		}

		public Builder raise_rr_source(Integer raise_rr_source) {
			this.raise_rr_source = raise_rr_source;
			return this;
		}

		public Builder button_scene_for_sender(Integer button_scene_for_sender) {
			this.button_scene_for_sender = button_scene_for_sender;
			return this;
		}

		public Builder button_scene_for_receiver(
				Integer button_scene_for_receiver) {
			this.button_scene_for_receiver = button_scene_for_receiver;
			return this;
		}

		public Builder source_message_id(String source_message_id) {
			this.source_message_id = source_message_id;
			return this;
		}

		public Builder rr_status(String rr_status) {
			this.rr_status = rr_status;
			return this;
		}

		public Builder track_feedback_card_operation_type(
				Integer track_feedback_card_operation_type) {
			this.track_feedback_card_operation_type = track_feedback_card_operation_type;
			return this;
		}

		@Override
		public ChatRRTrackingInfo build() {
			// Each call creates a new message from the current values. The builder can be changed
			// and built again afterwards without affecting earlier messages' final fields.
			return new ChatRRTrackingInfo(this);
		}

	}

}
