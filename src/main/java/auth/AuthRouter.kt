package auth

import com.dalveren.tob.acc.ToBAccountManager

/** Which account page route a sign-in follows; reset so each sign-in starts from none. */
object AuthRouter {
    fun resetRoute() {
        ToBAccountManager.resetSourceOperation()
    }
}
