package chain

import tcp.Response2

/** A push the server sent unasked, on its way in through the push interceptors. */
class PushChain(val response: Response2)
