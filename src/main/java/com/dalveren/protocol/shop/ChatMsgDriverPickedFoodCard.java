/*
 * Carries the data for a food-order chat card: order id and code, merchant avatar and name,
 * repeated dish thumbnail URLs, a raw int64 total price with its formatted string, an item count
 * and a display title. Only dish_thumb_url is repeated. It alone goes through immutableCopyOf in
 * the constructor and through copyOf in the copying Builder constructor. equals and hashCode cover
 * all nine fields in declaration order.
 */
package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 司机取餐后的展示卡片
 */
public final class ChatMsgDriverPickedFoodCard extends Message {

	public static final String DEFAULT_ORDER_ID = "";
	public static final String DEFAULT_MERCHANT_AVATAR_URL = "";
	public static final String DEFAULT_MERCHANT_NAME = "";
	public static final List<String> DEFAULT_DISH_THUMB_URL = Collections.emptyList();
	/**
	 * The defaults are zero, an empty string or an empty list, one for each field except
	 * card_title, which has no default constant.
	 */
	public static final Long DEFAULT_TOTAL_PRICE = 0L;
	public static final String DEFAULT_FORMATTED_TOTAL_PRICE = "";
	public static final Integer DEFAULT_TOTAL_ITEMS = 0;
	public static final String DEFAULT_ORDER_CODE = "";

	private static final long serialVersionUID = 0L;

	/**
	 * 订单ID
	 */
	@ProtoField(tag = 1, type = Datatype.STRING)
	public final String order_id;

	/**
	 * 商家头像
	 */
	@ProtoField(tag = 2, type = Datatype.STRING)
	public final String merchant_avatar_url;

	/**
	 * 商家名称
	 */
	@ProtoField(tag = 3, type = Datatype.STRING)
	public final String merchant_name;

	/**
	 * 菜品图片
	 */
	@ProtoField(tag = 4, label = Label.REPEATED, type = Datatype.STRING)
	public final List<String> dish_thumb_url;

	/**
	 * 订单总金额
	 */
	@ProtoField(tag = 5, type = Datatype.INT64)
	public final Long total_price;

	/**
	 * 格式后的总金额
	 */
	@ProtoField(tag = 6, type = Datatype.STRING)
	public final String formatted_total_price;

	/**
	 * 菜品总数
	 */
	@ProtoField(tag = 7, type = Datatype.INT32)
	public final Integer total_items;

	/**
	 * 卡片文案（展示用）
	 */
	@ProtoField(tag = 8)
	public final ChatGeneralText card_title;

	/**
	 * 订单code
	 */
	@ProtoField(tag = 9, type = Datatype.STRING)
	public final String order_code;

	/**
	 * Parameters follow tag order 1 to 9, and the private Builder constructor passes its fields in
	 * that same order. Adding a field means updating both argument lists and the field lists in
	 * equals and hashCode.
	 */
	public ChatMsgDriverPickedFoodCard(String order_id, String merchant_avatar_url, String merchant_name, List<String> dish_thumb_url, Long total_price, String formatted_total_price, Integer total_items, ChatGeneralText card_title, String order_code) {
		this.order_id = order_id;
		this.merchant_avatar_url = merchant_avatar_url;
		this.merchant_name = merchant_name;
		this.dish_thumb_url = immutableCopyOf(dish_thumb_url);
		this.total_price = total_price;
		this.formatted_total_price = formatted_total_price;
		this.total_items = total_items;
		this.card_title = card_title;
		this.order_code = order_code;
	}

	private ChatMsgDriverPickedFoodCard(Builder builder) {
		this(builder.order_id, builder.merchant_avatar_url, builder.merchant_name, builder.dish_thumb_url, builder.total_price, builder.formatted_total_price, builder.total_items, builder.card_title, builder.order_code);
		// setBuilder runs after this(...) because a delegating constructor call must come first.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ChatMsgDriverPickedFoodCard)) return false;
		ChatMsgDriverPickedFoodCard o = (ChatMsgDriverPickedFoodCard) other;
		return equals(order_id, o.order_id)
				&& equals(merchant_avatar_url, o.merchant_avatar_url)
				&& equals(merchant_name, o.merchant_name)
				&& equals(dish_thumb_url, o.dish_thumb_url)
				&& equals(total_price, o.total_price)
				&& equals(formatted_total_price, o.formatted_total_price)
				&& equals(total_items, o.total_items)
				&& equals(card_title, o.card_title)
				&& equals(order_code, o.order_code);
	}

	@Override
	public int hashCode() {
		// The result is stored in the inherited hashCode field, so the fields are hashed only once
		// unless the final value is 0.
		int result = hashCode;
		if (result == 0) {
			result = order_id != null ? order_id.hashCode() : 0;
			result = result * 37 + (merchant_avatar_url != null ? merchant_avatar_url.hashCode() : 0);
			result = result * 37 + (merchant_name != null ? merchant_name.hashCode() : 0);
			// Only the list adds 1 when null; every other null field adds 0. With all nine fields
			// null, the running value stays 0 through merchant_name and becomes 1 at
			// dish_thumb_url. It is then multiplied by 37 for each of the five remaining fields,
			// giving 37^5 = 69,343,957.
			result = result * 37 + (dish_thumb_url != null ? dish_thumb_url.hashCode() : 1);
			result = result * 37 + (total_price != null ? total_price.hashCode() : 0);
			result = result * 37 + (formatted_total_price != null ? formatted_total_price.hashCode() : 0);
			// total_items is a boxed Integer, so null and 0 both hash to 0 but are not equal under
			// equals. The same holds for total_price.
			result = result * 37 + (total_items != null ? total_items.hashCode() : 0);
			result = result * 37 + (card_title != null ? card_title.hashCode() : 0);
			result = result * 37 + (order_code != null ? order_code.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatMsgDriverPickedFoodCard> {

		public String order_id;
		public String merchant_avatar_url;
		public String merchant_name;
		public List<String> dish_thumb_url;
		public Long total_price;
		public String formatted_total_price;
		public Integer total_items;
		public ChatGeneralText card_title;
		public String order_code;

		public Builder() {
		}

		public Builder(ChatMsgDriverPickedFoodCard message) {
			super(message);
			// With a null source, super(message) still runs first and the builder starts with all
			// nine fields null.
			if (message == null) return;
			this.order_id = message.order_id;
			this.merchant_avatar_url = message.merchant_avatar_url;
			this.merchant_name = message.merchant_name;
			this.dish_thumb_url = copyOf(message.dish_thumb_url);
			this.total_price = message.total_price;
			this.formatted_total_price = message.formatted_total_price;
			this.total_items = message.total_items;
			this.card_title = message.card_title;
			this.order_code = message.order_code;
		}

		public Builder order_id(String order_id) {
			this.order_id = order_id;
			return this;
		}

		public Builder merchant_avatar_url(String merchant_avatar_url) {
			this.merchant_avatar_url = merchant_avatar_url;
			return this;
		}

		public Builder merchant_name(String merchant_name) {
			this.merchant_name = merchant_name;
			return this;
		}

		/**
		 * Unlike the other setters, this one passes the list through checkForNulls before storing
		 * it.
		 */
		public Builder dish_thumb_url(List<String> dish_thumb_url) {
			this.dish_thumb_url = checkForNulls(dish_thumb_url);
			return this;
		}

		public Builder total_price(Long total_price) {
			this.total_price = total_price;
			return this;
		}

		public Builder formatted_total_price(String formatted_total_price) {
			this.formatted_total_price = formatted_total_price;
			return this;
		}

		public Builder total_items(Integer total_items) {
			this.total_items = total_items;
			return this;
		}

		public Builder card_title(ChatGeneralText card_title) {
			this.card_title = card_title;
			return this;
		}

		public Builder order_code(String order_code) {
			this.order_code = order_code;
			return this;
		}

		@Override
		public ChatMsgDriverPickedFoodCard build() {
			return new ChatMsgDriverPickedFoodCard(this);
		}
	}
}
