/*
 * Decodes the ResponseCommon reply for CMD_SET_CHAT_LAST_READ through decode or onPush. Both paths
 * register the parsed request id with trackRequest. onPush also forwards the message to
 * ResponseDispatcher unless parsing failed.
 */
package chat

import android.util.Pair
import app.protocol.BaseActionProcessor
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import core.CoreServer
import protocol.MessageDecoder
import dispatch.ResponseDispatcher

class SetChatLastReadHandler
    : BaseActionProcessor()
    , MessageDecoder<ResponseCommon> {

    override fun decode(data: ByteArray?): Pair<String, ResponseCommon> {
        val msg = CoreServer.instance.parser().parseFrom(data, 0, data?.size ?: 0, ResponseCommon::class.java)
        trackRequest(msg.requestid)
        return Pair(msg.requestid, msg)
    }

    override fun onPush(data: ByteArray?, version: Int) {
        val res = runCatching { (CoreServer.instance.parser().parseFrom(data, 0, version, ResponseCommon::class.java)) }
        val msg = res.getOrNull() ?: return
        // In this handler onPush also calls trackRequest before dispatching, so a pushed reply is
        // registered the same way as one decoded directly.
        trackRequest(msg.requestid)
        ResponseDispatcher.dispatch(msg.requestid, msg, { it.errcode }, { it.requestid })
    }

    override fun getCommandId(): Int {
        return Command.CMD_SET_CHAT_LAST_READ.value
    }
}
