package deeplink

import android.content.Intent
import com.google.gson.JsonObject

/** Handles one kind of account deep link: what it turns a link into for the page. */
interface DeeplinkHandler {
    val scenario: String

    fun canHandle(deeplinkData: DeeplinkData): Boolean

    fun isEnabled(): Boolean

    /** The scene data for the page; null when the link carries nothing usable. */
    fun handleDeeplink(intent: Intent?, deeplinkData: DeeplinkData): JsonObject?

    /** Tells the page the link was not taken. */
    fun reportError()

    /** Tells the page the link was rejected (no longer enabled, or its screen was recreated). */
    fun reportRejected() = reportError()
}
