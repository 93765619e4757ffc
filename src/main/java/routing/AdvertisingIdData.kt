package routing

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Data that crosses a boundary as JSON: a navigator page's launch data (written to its intent and read back as its class), or a bridge answer. */
open class AdvertisingIdData {
    fun toJsonObject(): JsonObject = Gson().toJsonTree(this).asJsonObject
}
