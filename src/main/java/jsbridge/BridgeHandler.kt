package jsbridge

/** The web bridge module base, under the name the init task and the ToB pages import it by. */
typealias BridgeHandler<Req, Resp> = bridge.BridgeHandler<Req, Resp>
