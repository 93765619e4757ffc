package com.dalveren.foody.driver.benefit.enumtype

import com.google.gson.annotations.SerializedName

/** Where a benefit purchase (prepaid credit, data plan) stands. */
enum class EnumOrderStatus {
    @SerializedName("1")
    CREATED,

    @SerializedName("2")
    PAID,

    @SerializedName("3")
    EXPIRED,

    @SerializedName("4")
    CANCELLED,

    @SerializedName("5")
    FULFILLED,

    @SerializedName("6")
    COMPLETED,

    @SerializedName("7")
    REFUNDED,
}

/** What a benefit purchase bought. */
enum class EnumOrderCategory {
    @SerializedName("1")
    PHONE_CREDIT,

    @SerializedName("2")
    DATA_PLAN,
}
