package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Tracking data of one order offered to the driver: the seconds left to take it, its id and type
 * and, for a warehouse pickup, its package code and pickup id. Callers name the first two parts
 * in two ways.
 */
@Keep
data class OrderTrackInfo(
    @SerializedName("left_duration")
    val leftDuration: Int,
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("order_type")
    val orderType: String,
    @SerializedName("package_code")
    val packageCode: String? = null,
    @SerializedName("pickup_id")
    val pickupId: String? = null,
) {
    constructor(remainingSeconds: Int, deliveryId: String, orderType: String) :
        this(leftDuration = remainingSeconds, orderId = deliveryId, orderType = orderType)
}

/** Tracking data of one order taken by auto-accept. */
@Keep
data class AutoOrderTrackInfo(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("order_type")
    val orderType: String,
    @SerializedName("package_code")
    val packageCode: String? = null,
    @SerializedName("pickup_id")
    val pickupId: String? = null,
)

/** One order of a stacked offer. */
@Keep
data class Item(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("service_type")
    val serviceType: String,
    @SerializedName("cargo_type")
    val cargoType: String? = null,
    @SerializedName("cargo_weight")
    val cargoWeight: Int? = null,
    @SerializedName("cargo_size")
    val cargoSize: String? = null,
    @SerializedName("instant_meal")
    val instantMeal: Boolean? = null,
    @SerializedName("due_amount")
    val dueAmount: Int? = null,
)

/** Tracking data of a stacked offer: the seconds left to take it and its orders. */
@Keep
data class OrderStackTrackInfo(
    @SerializedName("left_duration")
    val leftDuration: Int,
    @SerializedName("order_list")
    val orderList: List<Item>,
)

/** Tracking data of a stacked offer taken by auto-accept. */
@Keep
data class AutoOrderStackTrackInfo(
    @SerializedName("order_list")
    val orderList: List<Item>,
)
