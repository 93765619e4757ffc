package chatapi

/**
 * The IM client as the chat repository uses it: push listeners, by push type or for all pushes, and
 * requests that return their answer or throw why they failed.
 */
interface ChatApiClient {
    fun addListener(listener: MessageListener)

    fun registerCallback(type: Int, listener: MessageListener)

    fun unregisterCallback(type: Int, listener: MessageListener)

    suspend fun fetch(request: CoreRequest<*>): Any
}
