package session

import androidx.annotation.WorkerThread

/** Hears when the sign-in service refuses the session (expired token, failed refresh). */
interface AppForegroundListener {
    @WorkerThread
    fun onLoginError(errno: Int, errMsg: String?)
}
