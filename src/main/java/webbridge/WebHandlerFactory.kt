package webbridge

import bridge.BridgeHandler

/** Makes one bridge module of the account pages, named before it is made so a page's own module of that name can win. */
interface WebHandlerFactory {
    fun getModuleName(): String

    fun createHandler(): BridgeHandler<*, *>
}
