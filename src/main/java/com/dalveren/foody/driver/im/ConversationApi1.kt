package com.dalveren.foody.driver.im

/**
 * Read marks of conversations, reported to the chat BFF.
 */
interface ConversationApi1 {
    suspend fun markConversationReadAsync(req: ConversationReadReq): ApiCallResult
}

/** Outcome of a chat BFF call: run [succeed] or [failed] with the code and message. */
class ApiCallResult(val isSuccess: Boolean, val code: Int = 0, val message: String = "") {
    fun succeed(block: () -> Unit) {
        if (isSuccess) block()
    }

    fun failed(block: (Int, String) -> Unit) {
        if (!isSuccess) block(code, message)
    }
}
