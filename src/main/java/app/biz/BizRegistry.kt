package app.biz

import taskhandler.HandlerRegistry
import taskhandler.TaskHandler

/** The task handlers, typed as the caller expects them. */
object BizRegistry {

    @Suppress("UNCHECKED_CAST")
    fun <Req, Resp> get(bizId: String): TaskHandler<Req, Resp>? = HandlerRegistry.get(bizId) as TaskHandler<Req, Resp>?
}
