package chain

import tcp.Response2

/** An answer on its way in through the TCP interceptors, with the request it answers. */
class ResponseChain(val requestChain: RequestChain, val response: Response2)
