package handler

/** The web bridge module base, under the name the hybrid bridges import it by. */
typealias BridgeHandler<Req, Resp> = bridge.BridgeHandler<Req, Resp>
