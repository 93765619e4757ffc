package coroutine

import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Starts app-wide background work that outlives any screen; one failing job does not cancel the others.
 */
object CoroutineLauncher {
    private val scope = CoroutineScope(SupervisorJob() + AppDispatchers.io())

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
