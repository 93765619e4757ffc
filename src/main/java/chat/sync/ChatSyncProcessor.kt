package chat.sync

import android.util.Pair
import app.push.processor.SyncHandler
import com.dalveren.protocol.action.BizChatSyncData
import core.CoreServer
import processor.BaseProtoProcessor

/**
 * Takes the conversation-state pushes of the core server (service 2, type 14) and hands each to
 * the sync handlers.
 */
class ChatSyncProcessor(private val handlers: () -> List<SyncHandler>) : BaseProtoProcessor<BizChatSyncData>() {
    override fun getMsgType(): Int = 14

    override fun getServiceId(): Int = 2

    override fun decode(bs: ByteArray?): Pair<String, BizChatSyncData?> =
        Pair("", CoreServer.parser().parseFrom(bs, 0, bs?.size ?: 0, BizChatSyncData::class.java))

    override fun onResponse(requestId: String, data: BizChatSyncData?) {
        data ?: return
        handlers().forEach { it.onSync(data) }
    }
}
