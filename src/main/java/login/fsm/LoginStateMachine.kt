/*
 * Holds the single current login state and advances it as events are dispatched, telling the
 * caller only when the state actually changes. The starting state is chosen once, when the object
 * is first used, from pending event handlers and saved login info.
 */
package login.fsm

import androidx.annotation.MainThread
import app.login.AppContext
import app.login.AppScope
import chat.ready.ApiResponse
import chat.ready.ExitEvent
import chat.ready.StartEvent
import com.dalveren.foody.driver.login.state.EnumLoginState
import logging.Logger2
import kotlin.reflect.KClass

internal object LoginStateMachine {
    private var state: LoginState

    init {
        // A pending StartEvent handler wins over a pending ExitEvent one, and both win over the
        // saved login.
        state = AppContext.run {
            if (hasEventHandler(StartEvent::class)) {
                LoginState.RegisterState
            } else if (hasEventHandler(ExitEvent::class)) {
                LoginState.UnregisterState
            } else if (getLoginInfo().isValid()) {
                LoginState.LoggedInState
            } else {
                LoginState.LogoutState
            }
        }

        Logger2.yellow("FiniteStateMachine") { "() >>> State init with:$state" }
        // Restoring the session at start-up runs only when the chosen state counts as logged in.
        if (state == LoginState.LoggedInState || state == LoginState.FakeLoginState) {
            AppScope.onLoginRestored()
        }
    }

    fun isLoggedIn(): Boolean {
        return (state == LoginState.LoggedInState || state == LoginState.FakeLoginState)
    }

    @MainThread
    fun dispatchEvent(
        clz: KClass<out ApiResponse<*>>,
        funcNotify: (EnumLoginState, String) -> Unit
    ) {
        val before = state
        Logger2.blue("FiniteStateMachine") { "switch() >>> switch before:[$before] clz[$clz]" }
        state = state.nextState(clz)
        Logger2.blue("FiniteStateMachine") { "switch() >>> switch after:[$state]" }

        // Events that leave the state unchanged produce no callback, and the callback gets the new
        // enum and name.
        if (before != state) {
            funcNotify(getLoginState(), getStateName())
        }
    }

    fun getLoginState(): EnumLoginState {
        return state.getLoginState()
    }

    fun getStateName(): String {
        return state.toString()
    }

    fun isFakeLoggedIn(): Boolean {
        return LoginState.FakeLoginState == state
    }

    fun isLoggedOut(): Boolean {
        return LoginState.LogoutState == state
    }
}
