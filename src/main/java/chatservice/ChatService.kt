package chatservice

import chatrequest.ChatSendRequest

/**
 * Sends chat messages over the core-server connection; returns the answer or throws why it failed.
 */
interface ChatService {
    suspend fun send(req: ChatSendRequest): Any
}
