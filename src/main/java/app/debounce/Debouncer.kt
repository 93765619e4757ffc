package app.debounce

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A debounce utility to prevent rapid repeated execution of actions within a specified timeframe.
 *
 * For example, it can be used to avoid rapid multiple login attempts, ensuring only the first
 * request is processed while ignoring subsequent ones during the debounce period.
 *
 * Usage:
 * ```
 * Debouncer.debounce(
 *     action = {
 *         // Code to execute (e.g., startLogin())
 *     },
 *     onDebounced = {
 *         // Code to execute when a debounced action is triggered
 *         // (e.g., onFrameworkError("Please try again later"))
 *     },
 *     waitMillis = 1000L // Example: debounce period of 1000 milliseconds
 * )
 * ```
 *
 * @property debouncing Indicates whether the debounce state is active.
 * @property debounceJob The currently running debounce job, used for managing cancellation/restart.
 */
object Debouncer {
	/**
	 * One shared state for every caller, so unrelated actions debounce each other.
	 */
	private val debouncing = AtomicBoolean(false)
	private var debounceJob: Job? = null

	/**
	 * Debounces actions to prevent rapid execution.
	 *
	 * @param action Code block to execute on the first call during a debounce period.
	 * @param onDebounced Code to execute when a debounced action is triggered (i.e., subsequent calls during debounce).
	 * @param waitMillis The debounce period in milliseconds. Default is 500 milliseconds.
	 */
	fun debounce(
		action: () -> Unit,
		onDebounced: () -> Unit,
		waitMillis: Long = 500L,
	) {
		// getAndSet makes the check and the claim one atomic step, so exactly one caller per
		// window runs the action.
		debounceJob = if (!debouncing.getAndSet(true)) {
			// Execute on the first call and start the debounce timer
			action()
			launchResetJob(waitMillis)
		} else {
			// Execute when debounced and reset the debounce timer
			onDebounced()
			// Each debounced call restarts the timer, so the window ends waitMillis after the
			// latest call. With 500 ms and calls at 0 and 300 ms, the reset happens at 800 ms.
			debounceJob?.cancel()
			launchResetJob(waitMillis)
		}
	}

	/**
	 * Launches a coroutine job to reset the debounce state after a specified delay.
	 *
	 * @param waitMillis The debounce period in milliseconds.
	 * @return A [Job] instance representing the coroutine job.
	 */
	private fun launchResetJob(waitMillis: Long): Job {
		return GlobalScope.launch {
			delay(waitMillis)
			debouncing.set(false)
		}
	}
}
