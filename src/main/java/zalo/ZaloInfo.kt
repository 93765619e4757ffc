package zalo

import com.google.gson.JsonObject

/** The conversation a call is bound to, as a JSON object (conversation and order ids). */
class ZaloInfo(val json: JsonObject?) {
    /** The JSON as text, or null without one. */
    fun bindData(): String? = json?.toString()
}
