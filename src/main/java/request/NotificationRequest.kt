package request

import actiondata.ActionRepository
import logging.Logger2

/**
 * The receipt of one core-server notice: tells the driver API that notice [id] arrived, read at
 * [readTime] (0 while unread).
 */
class NotificationRequest(private val id: Long?, private val readTime: Long) {
    suspend fun execute() {
        val noticeId = id ?: return
        ActionRepository.ack(noticeId, readTime).onFailure {
            Logger2.warn("NotificationRequest") { "ack of notice $noticeId failed: ${it.message}" }
        }
    }
}
