package routing

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Launch data of a navigator page: written to its intent as JSON and read back as its class. */
open class AdvertisingIdData {
    fun toJsonObject(): JsonObject = Gson().toJsonTree(this).asJsonObject
}
