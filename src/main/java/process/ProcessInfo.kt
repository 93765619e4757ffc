package process

import com.dalveren.luban.api.network.okhttp.data.NetInfo

/** A network record while it is being processed, with the bodies as far as they could be read. */
class ProcessInfo(val info: NetInfo) {
    var requestBody: String? = null
        private set

    var responseBody: String? = null
        private set

    /** The request body could not be decoded; [placeholder] stands in for it. */
    fun markRequestUnparsed(placeholder: String) {
        requestBody = placeholder
    }

    fun markResponseUnparsed(placeholder: String) {
        responseBody = placeholder
    }
}
