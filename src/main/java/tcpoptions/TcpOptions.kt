package tcpoptions

import com.google.gson.JsonParser
import network2.ResponseErrorParser
import tcp.Response2

/**
 * The default options of the TCP interceptors: an answer's code is the "code" field of its JSON
 * body, or null when the body has none.
 */
class TcpOptions : ResponseErrorParser {
    override fun parseErrorCode(resp: Response2, respBody: String?, url: String?): Int? {
        val body = respBody ?: String(resp.packet.body, Charsets.UTF_8)
        return try {
            val json = JsonParser.parseString(body)
            if (json.isJsonObject) json.asJsonObject.get("code")?.takeIf { it.isJsonPrimitive }?.asInt else null
        } catch (e: Exception) {
            null
        }
    }
}
