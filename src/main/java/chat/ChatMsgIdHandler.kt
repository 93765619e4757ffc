/*
 * Decodes ResponseChatMsgid replies for CMD_GET_CHATMSGID. decode registers the request id with
 * trackRequest and returns it paired with the message. onPush parses quietly and hands each
 * message it can read to ResponseDispatcher.
 */
package chat

import android.util.Pair
import app.protocol.BaseActionProcessor
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseChatMsgid
import core.CoreServer
import protocol.MessageDecoder
import dispatch.ResponseDispatcher

class ChatMsgIdHandler : BaseActionProcessor(), MessageDecoder<ResponseChatMsgid> {

    override fun decode(data: ByteArray?): Pair<String, ResponseChatMsgid> {
        val msg = CoreServer.instance.parser().parseFrom(data, 0, data?.size ?: 0, ResponseChatMsgid::class.java)
        this.trackRequest(msg.requestid)
        return Pair(msg.requestid, msg)
    }

    override fun onPush(data: ByteArray?, version: Int) {
        // runCatching catches any exception thrown by the parser. getOrNull then turns a failed
        // parse into an early return, so an unreadable push is dropped and nothing is dispatched.
        val res = runCatching {
            CoreServer.instance.parser().parseFrom(data, 0, version, ResponseChatMsgid::class.java)
        }
        val msg = res.getOrNull() ?: return
        ResponseDispatcher.dispatch(msg.requestid, msg, { it.errcode }, { it.requestid })
    }

    override fun getCommandId(): Int {
        return Command.CMD_GET_CHATMSGID.value
    }
}
