package com.dalveren.foody.push.core.message

import df.c_2

/**
 * Description: 推动消息
 */
open class PushMessage(
    @c_2("data")
    val data: PushDataSection? = null
) : BasePushMessage()
