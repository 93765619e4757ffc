/*
 * Gson-mapped sync request body holding a single count, zero by default.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class SyncRequestBody(@SerializedName("count")
                             var count: Int = 0)
