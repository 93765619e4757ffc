package app.login

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The scope the login's user-facing work (its dialogs and the jobs they wait on) runs in. */
internal object LoginScope : CoroutineScope by MainScope()
