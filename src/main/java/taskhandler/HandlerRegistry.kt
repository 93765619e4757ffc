package taskhandler

import java.util.concurrent.ConcurrentHashMap

/** The task handlers by the biz id ([TaskHandler.type]) of the tasks they run. */
object HandlerRegistry {

    private val handlers = ConcurrentHashMap<String, TaskHandler<*, *>>()

    fun register(handler: TaskHandler<*, *>) {
        handlers[handler.type] = handler
    }

    fun get(bizId: String): TaskHandler<*, *>? = handlers[bizId]
}
