/*
 * Handles the ResponseCommon reply for CMD_CHAT_MSG. decode parses the bytes and tracks the
 * request id. onPush dispatches a successfully parsed pushed message through ResponseDispatcher,
 * using the message's request id.
 */
package chat

import android.util.Pair
import app.protocol.BaseActionProcessor
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import core.CoreServer
import protocol.MessageDecoder
import dispatch.ResponseDispatcher

class ChatMsgPushHandler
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
        // The dispatcher receives the request id as its key, along with lambdas that read errcode
        // and requestid from the parsed ResponseCommon.
        ResponseDispatcher.dispatch(msg.requestid, msg, { it.errcode }, { it.requestid })
    }

    override fun getCommandId(): Int {
        return Command.CMD_CHAT_MSG.value
    }
}
