package app.login

import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** The process-wide coroutine scope: work that outlives any screen. A failing job does not cancel the others. */
object AppScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + AppDispatchers.background()

    val scope: CoroutineScope get() = this

    /** A login kept from the last run was found at start: the kept token is checked with the service. */
    fun onLoginRestored() {
        launch(AppDispatchers.io()) { LoginStateRegistry.syncLoginState() }
    }
}
