package tcp

import chain.PushChain

/** Sees each push on the core server's connection; returns the chain to go on with. */
interface TcpPushInterceptor {
    fun intercept(chain: PushChain): PushChain
}
