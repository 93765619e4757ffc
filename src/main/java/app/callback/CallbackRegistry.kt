package app.callback

import taskcallback.TaskCallback

/** The task callbacks, typed as the caller expects them. */
object CallbackRegistry {

    @Suppress("UNCHECKED_CAST")
    fun <T> get(bizId: String): List<TaskCallback<T>>? = taskcallback.CallbackRegistry.get(bizId) as List<TaskCallback<T>>?
}
