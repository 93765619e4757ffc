/*
 * Defines the five states of the login flow as singletons and the transitions between them, each
 * keyed on the exact event class, so a subclass of an event does not match. Logout goes to
 * Register on StartEvent and straight to LoggedIn on LoginEvent, and Register goes to LoggedIn on
 * StartEvent or back to Logout on LogoutEvent. LoggedIn goes to Unregister on ExitEvent or to
 * FakeLogin on LoginEvent, and FakeLogin returns to LoggedIn on StartEvent or goes to Unregister
 * on ExitEvent. Unregister goes to Logout on ExitEvent. LoginStateMachine holds the current state
 * and calls nextState once per event.
 */
package login.fsm

import chat.ready.ApiResponse
import chat.ready.ExitEvent
import chat.ready.LoginEvent
import chat.ready.LogoutEvent
import chat.ready.StartEvent
import com.dalveren.foody.driver.login.state.EnumLoginState
import kotlin.reflect.KClass

/**
 * States of the login state machine. [nextState] returns the state reached on the given
 * event class, or the current state if the event does not apply to it.
 */
internal sealed class LoginState {

    abstract fun nextState(clz: KClass<out ApiResponse<*>>): LoginState

    /**
     * Maps the state to the shared enum reported to listeners, and FakeLoginState has its own
     * FAKE_LOGIN value.
     */
    abstract fun getLoginState(): EnumLoginState

    object LogoutState : LoginState() {
        override fun nextState(clz: KClass<out ApiResponse<*>>): LoginState {
            return if (clz == StartEvent::class) RegisterState
            else if (clz == LoginEvent::class) LoggedInState else this
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.LOGOUT
        }

        override fun toString(): String {
            return "LogoutState"
        }
    }

    object RegisterState : LoginState() {
        override fun nextState(clz: KClass<out ApiResponse<*>>): LoginState {
            return if (clz == StartEvent::class) LoggedInState
            else if (clz == LogoutEvent::class) LogoutState else this
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.REGISTER
        }

        override fun toString(): String {
            return "RegisterState"
        }
    }

    object LoggedInState : LoginState() {
        override fun nextState(clz: KClass<out ApiResponse<*>>): LoginState {
            return if (clz == ExitEvent::class) UnregisterState
            else if (clz == LoginEvent::class) FakeLoginState else this
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.LOGIN
        }

        /**
         * The name reported for this state is "LoginState", not the object's own name.
         */
        override fun toString(): String {
            return "LoginState"
        }
    }

    object UnregisterState : LoginState() {
        override fun nextState(clz: KClass<out ApiResponse<*>>): LoginState {
            // Only ExitEvent leaves this state, so a StartEvent or LoginEvent here is ignored.
            return if (clz == ExitEvent::class) LogoutState else this
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.UNREGISTER
        }

        override fun toString(): String {
            return "UnregisterState"
        }
    }

    object FakeLoginState : LoginState() {
        override fun nextState(clz: KClass<out ApiResponse<*>>): LoginState {
            return if (clz == StartEvent::class) LoggedInState
            else if (clz == ExitEvent::class) UnregisterState else this
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.FAKE_LOGIN
        }

        override fun toString(): String {
            return "FakeLoginState"
        }
    }
}
