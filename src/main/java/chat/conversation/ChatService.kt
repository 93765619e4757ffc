package chat.conversation

import okhttp3.Response

/**
 * HTTP access to the chat BFF: posts a JSON body and returns the answer, or null when the request failed.
 */
interface ChatService {
    fun doPost(url: String, body: Any): Response?
}
