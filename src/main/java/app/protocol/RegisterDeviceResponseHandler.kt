/*
 * Handles register-device responses: it decodes bytes 0 until length as a ResponseCommon through
 * CoreServer.wire and passes the request id to handleRequestId.
 */
package app.protocol

import core.CoreServer
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon

class RegisterDeviceResponseHandler : BaseActionProcessor() {
    override fun parseResponse(bytes: ByteArray, length: Int) {
        val response = CoreServer.wire.parseFrom(
            bytes, 0, length, ResponseCommon::class.java
        )
        handleRequestId(response.requestid)
    }

    override fun getCommandId(): Int = Command.CMD_REGISTER_DEVICE.value
}
