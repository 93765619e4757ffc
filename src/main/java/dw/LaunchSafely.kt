package dw

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import report.ErrorReporter

/** Runs [block] in the owner's lifecycle scope; a failure is reported instead of crashing the app. */
fun LifecycleOwner.launchSafely(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        ErrorReporter.report(t)
    }
}
