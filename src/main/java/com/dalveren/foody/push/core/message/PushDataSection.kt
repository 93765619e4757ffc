package com.dalveren.foody.push.core.message

import com.google.gson.JsonObject as k_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is optional; channel is 0 when not given.
 */
data class PushDataSection(
        @c_2("create_time")
        var create_time: String? = null,
        @c_2("channel")
        var channel: Int = 0,
        @c_2("body")
        var body: k_2? = null,
        @c_2("seq_id")
        val seq_id: String? = null
)
