package webbridge

/** The web bridge module base, under the name the file preview package imports it by. */
typealias BridgeHandler<Req, Resp> = bridge.BridgeHandler<Req, Resp>
