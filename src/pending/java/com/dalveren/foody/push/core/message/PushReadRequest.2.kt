package com.dalveren.foody.push.core.message

import com.dalveren.android.base.common.gson.Gsons

/**
 * Serialises with the shared default converter, so its configured settings apply here too.
 */
fun PushReadRequest.toJson(): String {
    return Gsons.DEFAULT.toJson(this)
}
