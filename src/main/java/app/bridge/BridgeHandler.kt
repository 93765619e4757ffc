package app.bridge

/** The bridge module base, under the name the biometric bridges import it by. */
typealias BridgeHandler<Req, Resp> = bridge.BridgeHandler<Req, Resp>
