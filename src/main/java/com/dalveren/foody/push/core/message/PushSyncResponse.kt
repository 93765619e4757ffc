package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName as c_2
import java.util.ArrayList

/**
 * Both fields may be null, so callers must cope with either missing.
 */
data class PushSyncResponse(
    @c_2("data")
    val data: ArrayList<PushMessage>? = null,
    @c_2("type")
    val type: Int? = null,
)
