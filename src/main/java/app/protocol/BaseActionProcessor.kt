package app.protocol

/**
 * Handles the frames of one core-server command. A subclass names its command with getCommandId or
 * getCmdId and reads the frame in whichever of parseResponse, onReceive or onPush it overrides; the
 * three pass the frame on to each other in that order.
 */
abstract class BaseActionProcessor {

    open fun getCommandId(): Int = getCmdId()

    open fun getCmdId(): Int = -1

    open fun parseResponse(bytes: ByteArray, length: Int) {
        onReceive(bytes, length)
    }

    open fun onReceive(bs: ByteArray?, length: Int) {
        onPush(bs, length)
    }

    open fun onPush(data: ByteArray?, version: Int) {
    }

    /** Called with the request id of each answer read; by default nothing more is done with it. */
    open fun onRequestId(requestId: String) {
    }

    fun handleRequestId(requestId: String?) {
        if (requestId != null) onRequestId(requestId)
    }

    fun trackRequest(requestId: String?) {
        handleRequestId(requestId)
    }
}
