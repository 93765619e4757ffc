package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * Description: 客户端请求
 */
data class PushClientRequest(
    @c_2("client_seq_id")
    var client_seq_id: String,
    @c_2("data")
    val data: PushDataSection = PushDataSection()
) : BasePushMessage(4)
