/*
 * One shared IO scope runs the condition-task coroutines, and the log helpers write under one tag
 * at debug, info and error level.
 */
package taskutil

import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger2

/** The coroutine scope and the log of the condition tasks. */
object ConditionTaskScope {

    private const val TAG = "ConditionTask"

    /**
     * The SupervisorJob keeps one failing coroutine from cancelling the scope or its other
     * coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + AppDispatchers.io())

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /**
     * Starts the coroutine in the same shared scope as launch.
     */
    fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launch(block)

    @JvmStatic
    fun log(message: String) = Logger2.debug(TAG, message)

    fun logInfo(message: String) = Logger2.info(TAG, message)

    fun logError(message: String) = Logger2.error(TAG, message)
}
