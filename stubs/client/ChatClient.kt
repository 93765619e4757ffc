/*
 * Stand-in for the live chat SDK's floating chat bubble client (not served). The bubble keeps the
 * last data the chat page sent it and answers with it; without an open chat there is no bot.
 */
package client

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class ChatClient private constructor() {

    class Result(val error: Int, val errorMessage: String?, val data: JsonObject?)

    @Volatile
    private var lastData: JsonObject? = null

    @Volatile
    var open: Boolean = false

    fun send(request: String): Result {
        if (!open) return Result(1, "chat bot is null", JsonObject())
        val parsed = runCatching { JsonParser.parseString(request).asJsonObject }.getOrNull()
            ?: return Result(1, "bad data", JsonObject())
        lastData = parsed
        return Result(0, "", parsed)
    }

    companion object {
        private val client = ChatClient()

        fun instance(): ChatClient = client
    }
}
