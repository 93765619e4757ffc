/*
 * Holds one looked-up conversation: its business id, read-only state, info and message markers.
 * userId, shopId, unreadCount and readSeq default to 0.
 */
package bffmodels

import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo

/**
 * A conversation as the app uses it after a lookup.
 */
data class ConversationItem(
    val bizId: Int,
    val conversionId: String,
    val readOnly: Boolean,
    val convInfo: ConvInfo?,
    val lastClearTime: Long,
    val oppositeLastDeliverMsgId: Long,
    val oppositeLastReadMsgId: Long,
    val userId: Long = 0,
    val shopId: Long = 0,
    val unreadCount: Long = 0,
    val readSeq: Long = 0,
) {
    /**
     * Mirrors readOnly.
     */
    val isReadOnly: Boolean get() = readOnly
}
