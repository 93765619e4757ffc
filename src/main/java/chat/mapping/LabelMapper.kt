package chat.mapping

import com.dalveren.protocol.action.LabelInfo
import core.CoreServer

/**
 * Decodes the label stored with a message; none when absent or unreadable.
 */
object LabelMapper {
    fun toLabel(entity: ChatMessageEntity): LabelInfo? {
        val bytes = entity.labelInfo ?: return null
        return runCatching { CoreServer.wire.parseFrom(bytes, LabelInfo::class.java) }.getOrNull()
    }
}
