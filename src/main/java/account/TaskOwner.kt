package account

import app.login.AppContext

/** Who the condition tasks belong to: each signed-in user has a task table of its own. */
class TaskOwner {
    companion object {
        /** Gives the current user id, or "" when no user is signed in. */
        @JvmStatic
        var idProvider: () -> String = { AppContext.loginState().getUserId() }
    }
}
