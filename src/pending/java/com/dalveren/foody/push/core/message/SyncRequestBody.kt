package com.dalveren.foody.push.core.message

import df.c_2

/**
 * count is 0 unless a caller sets it; it is mutable.
 */
data class SyncRequestBody(@c_2("count")
                             var count: Int = 0)
