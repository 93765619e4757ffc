package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

/**
 * Description: 推动消息
 */
open class PushMessage(
    @SerializedName("data")
    val data: PushDataSection? = null
) : BasePushMessage()
