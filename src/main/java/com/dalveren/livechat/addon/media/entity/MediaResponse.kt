/*
 * Gson data holder with an error code, a message and an optional JSON payload that defaults to
 * null.
 */
package com.dalveren.livechat.addon.media.entity

import androidx.annotation.Keep
import com.google.gson.JsonElement

@Keep
data class MediaResponse(val error: Int,
                         val errorMessage: String,
                          val data: JsonElement? = null)
