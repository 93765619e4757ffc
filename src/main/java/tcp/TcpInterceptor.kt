package tcp

import chain.RequestChain
import chain.ResponseChain

/** Sees each request on the core server's connection and each answer to one; returns the chain to go on with. */
interface TcpInterceptor {
    fun interceptRequest(chain: RequestChain): RequestChain

    fun interceptResponse(chain: ResponseChain): ResponseChain
}
