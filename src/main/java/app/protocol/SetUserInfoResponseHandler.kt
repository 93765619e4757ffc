/*
 * Handles set-user-info responses: it decodes bytes 0 until length as a ResponseCommon and passes
 * its request id to handleRequestId.
 */
package app.protocol

import core.CoreServer
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon

class SetUserInfoResponseHandler : BaseActionProcessor() {
    /**
     * The empty override means this handler adds no request-id action of its own.
     */
    override fun onRequestId(requestId: String) {
        // request id is not handled for this command
    }

    override fun parseResponse(bytes: ByteArray, length: Int) {
        val response = CoreServer.wire.parseFrom(
            bytes, 0, length, ResponseCommon::class.java
        )
        handleRequestId(response.requestid)
    }

    override fun getCommandId(): Int = Command.CMD_SET_USER_INFO.value
}
