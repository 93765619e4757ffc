package extra

import callback.IdleTaskWrapper

/** Idle tasks that a build adds after start; this build adds none. */
object ExtraDeferredProvider {
    fun getDeferredTasks(): List<IdleTaskWrapper> = emptyList()
}
