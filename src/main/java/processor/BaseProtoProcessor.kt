package processor

import android.util.Pair
import com.squareup.wire.Message
import protocol.MessageDecoder

/**
 * Handles one kind of core-server push, named by its service id and message type: the body is
 * decoded and its value handed to onResponse with the request id.
 */
abstract class BaseProtoProcessor<T : Message> : MessageDecoder<T> {
    abstract fun getMsgType(): Int

    abstract fun getServiceId(): Int

    abstract override fun decode(bs: ByteArray?): Pair<String, T?>

    abstract fun onResponse(requestId: String, data: T?)

    fun receive(body: ByteArray) {
        val pair = decode(body)
        onResponse(pair.first, pair.second)
    }
}
