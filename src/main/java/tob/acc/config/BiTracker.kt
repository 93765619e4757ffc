package tob.acc.config

import com.google.gson.JsonObject

/** Where the account pages' BI events go. */
fun interface BiTracker {
    fun track(event: JsonObject)
}
