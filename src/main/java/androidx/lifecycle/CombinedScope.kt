package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch as launchJob

/**
 * A ViewModel's work that runs in a longer-lived scope ([combined]) yet ends with the ViewModel:
 * when the ViewModel is cleared, the jobs it still has there are cancelled.
 */
class CombinedScope internal constructor(internal val viewModel: ViewModel, internal val scope: CoroutineScope? = null)

/** The ViewModel's work, run in [other]. */
fun CombinedScope.combined(other: CoroutineScope): CombinedScope = CombinedScope(viewModel, other)

val ViewModel.combinedScope: CombinedScope get() = CombinedScope(this)

/** Starts [block] in the combined scope (the ViewModel's own when none was given). */
fun CombinedScope.launch(context: CoroutineContext, block: suspend () -> Unit): Job {
    val target = scope ?: viewModel.viewModelScope
    val job = target.startJob(context, block)
    viewModel.addCloseable(ClosableDisposeHandler(DisposableHandle { job.cancel() }))
    return job
}

private fun CoroutineScope.startJob(context: CoroutineContext, block: suspend () -> Unit): Job =
    launchJob(context) { block() }
