/*
 * Handles the common response to the chat-ready command. decode parses the whole frame, passes its
 * request id to handleRequestId and returns the response keyed by that id. onReceive parses the
 * first length bytes and hands the result to ResponseDispatcher with the error-code and request-id
 * selectors.
 */
package chat

import app.protocol.BaseActionProcessor
import android.util.Pair
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import core.CoreServer
import protocol.MessageDecoder
import processor.ResponseDispatcher

class CommandReadyProcessor : BaseActionProcessor(), MessageDecoder<ResponseCommon> {
    override fun getCmdId(): Int {
        return Command.CMD_CHAT_READY.value
    }

    override fun decode(bs: ByteArray?): Pair<String, ResponseCommon?> {
        return CoreServer.parser()
            .parseFrom(bs, 0, bs?.size ?: 0, ResponseCommon::class.java)
            .let { handleRequestId(it.requestid); Pair(it.requestid, it) }
    }

    override fun onReceive(bs: ByteArray?, length: Int) {
        try {
            CoreServer.parser()
                .parseFrom(bs, 0, length, ResponseCommon::class.java)
        } catch (e: Throwable) {
            // A frame that fails to parse is dropped without any dispatch.
            null
        }?.let {
            it.apply {
                ResponseDispatcher.dispatch(
                    requestid,
                    this,
                    ErrorCodeSelector,
                    RequestIdSelector
                )
            }
        }
    }
}
