package tob.acc.config

import com.google.gson.JsonObject

/** Hears the account SDK's events (sign-in done, sign-out, page notifications) by key. */
interface EventListener {
    fun onEvent(key: String, data: JsonObject?)
}
