/*
 * Stand-in for the customer-support live chat SDK (not served): the token answer the app passes to
 * the chat's web page.
 */
package com.dalveren.livechat.chatcommon.http

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetTokenResponse(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
)
