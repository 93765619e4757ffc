package request

import chatapi.RequestInfo
import java.util.UUID

/**
 * The base of the app's request bodies (the dynamic feature requests extend it) and of the socket
 * requests (command.LongCommandTask), which send themselves over the core server's connection.
 */
open class BaseRequest {
    /** The id that pairs this request with its answer; not part of a serialized body. */
    @Transient
    val requestInfo: RequestInfo = RequestInfo(UUID.randomUUID().toString())

    /** Sends this request over its own channel; a plain body request has none, so here it does nothing. */
    open fun send() = Unit
}
