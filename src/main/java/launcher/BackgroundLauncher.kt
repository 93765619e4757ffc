/*
 * Both launchers start the block at once on one process-wide scope, differing only in the
 * dispatcher that AppDispatchers supplies.
 */
package launcher

import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fire-and-forget launcher the chat repository uses for its background writes.
 */
object BackgroundLauncher {
    /**
     * With SupervisorJob, one failed block cancels neither the scope nor the other blocks.
     */
    private val scope = CoroutineScope(SupervisorJob())

    fun launchAsync(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(AppDispatchers.background(), block = block)

    fun launchIo(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(AppDispatchers.io(), block = block)
}
