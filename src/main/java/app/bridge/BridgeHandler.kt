package app.bridge

/** The bridge module base. */
typealias BridgeHandler<Req, Resp> = bridge.BridgeHandler<Req, Resp>
