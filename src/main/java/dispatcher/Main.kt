package dispatcher

import dispatchers.AppDispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/** The main thread's dispatcher. */
val MAIN: MainCoroutineDispatcher get() = AppDispatchers.main
