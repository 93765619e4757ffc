package sdkbridge.impl

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The third-party SDKs hybrid pages may call, by name. This build bundles none, so every name is
 * unknown.
 */
class ExternalSdkBridge {
    private val sdks: Map<String, (JsonObject?) -> JsonElement?> = emptyMap()

    /** The SDK's answer, or null when no SDK of that name is bundled. */
    fun call(sdk: String, params: JsonObject?): JsonElement? = sdks[sdk]?.invoke(params)

    fun has(sdk: String): Boolean = sdk in sdks
}
