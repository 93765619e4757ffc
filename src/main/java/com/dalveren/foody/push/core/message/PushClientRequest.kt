package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

/**
 * Description: 客户端请求
 */
data class PushClientRequest(
    @SerializedName("client_seq_id")
    var client_seq_id: String,
    @SerializedName("data")
    val data: PushDataSection = PushDataSection()
) : BasePushMessage(4)
