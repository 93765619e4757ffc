package response

/** The bridge answer, under the name the security bridge's helpers use. */
typealias DataResponse<T> = com.dalveren.react.sdk.bridge.protocol.DataResponse<T>
