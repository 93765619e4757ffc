/*
 * Parses ResponseChatMsg payloads for the CMD_GET_CHATMSG command. A direct reply comes in through
 * decode, which returns the request id paired with the message. A pushed message comes in through
 * onPush, which forwards it to ResponseDispatcher keyed by its request id.
 */
package chat

import android.util.Pair
import app.protocol.BaseActionProcessor
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseChatMsg
import core.CoreServer
import protocol.MessageDecoder
import dispatch.ResponseDispatcher

class ChatMsgHandler
    : BaseActionProcessor()
    , MessageDecoder<ResponseChatMsg> {

    override fun decode(data: ByteArray?): Pair<String, ResponseChatMsg> {
        // When data is null, zero is passed as the length. A parse failure is not caught here, so
        // it propagates to the caller before trackRequest runs.
        val msg = CoreServer.instance.parser().parseFrom(data, 0, data?.size ?: 0, ResponseChatMsg::class.java)
        trackRequest(msg.requestid)
        return Pair(msg.requestid, msg)
    }

    override fun onPush(data: ByteArray?, version: Int) {
        val res = runCatching { (CoreServer.instance.parser().parseFrom(data, 0, version, ResponseChatMsg::class.java)) }
        val msg = res.getOrNull() ?: return
        ResponseDispatcher.dispatch(msg.requestid, msg, { it.errcode }, { it.requestid })
    }


    override fun getCommandId(): Int {
        return Command.CMD_GET_CHATMSG.value
    }
}
