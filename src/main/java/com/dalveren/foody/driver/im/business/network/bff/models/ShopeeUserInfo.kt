package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Public profile of a buyer in a conversation.
 */
@Keep
data class ShopeeUserInfo(
    @SerializedName("user_id")
    val userId: Long = 0,
    @SerializedName("user_name")
    val userName: String? = null,
    @SerializedName("nick_name")
    val nickName: String? = null,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
)
