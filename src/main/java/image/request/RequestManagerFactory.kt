/*
 * Abstract factory that builds a RequestManager from an optional config and a BaseContext.
 */
package image.request

import context.BaseContext

abstract class RequestManagerFactory {
    abstract fun createManager(
        config: RequestManagerConfig?,
        context: BaseContext
    ): RequestManager
}
