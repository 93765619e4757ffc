package jsbridge

/** The web bridge module base. */
typealias BridgeHandler<Req, Resp> = bridge.BridgeHandler<Req, Resp>
