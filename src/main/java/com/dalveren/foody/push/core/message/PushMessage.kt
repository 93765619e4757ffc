package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * Description: 推动消息
 */
open class PushMessage(
    @c_2("data")
    val data: PushDataSection? = null
) : BasePushMessage()
