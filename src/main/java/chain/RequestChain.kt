package chain

import tcp.TcpRequest

/** A request on its way out through the TCP interceptors. */
class RequestChain(val request: TcpRequest)
