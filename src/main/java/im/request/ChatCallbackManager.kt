package im.request

/**
 * Holds the one registry of chat-send listeners.
 */
object ChatCallbackManager {
    @get:JvmName("registryValue")
    val registry: ChatCallbackRegistry = ChatCallbackRegistry()

    fun getRegistry(): ChatCallbackRegistry = registry
}
