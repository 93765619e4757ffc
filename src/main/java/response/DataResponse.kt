package response

/** The bridge answer. */
typealias DataResponse<T> = com.dalveren.react.sdk.bridge.protocol.DataResponse<T>
