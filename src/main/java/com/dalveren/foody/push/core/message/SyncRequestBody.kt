package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * count is 0 unless a caller sets it; it is mutable.
 */
data class SyncRequestBody(@c_2("count")
                             var count: Int = 0)
