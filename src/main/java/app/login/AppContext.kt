/*
 * Every accessor here delegates to the LoginStateRegistry companion. The many names for the
 * session each read currentLoginData again on every call, so none of them holds on to a session.
 */
package app.login

import chat.ready.ApiResponse
import kotlin.reflect.KClass

/**
 * The login side of the app's context: the session registry and the signed-in driver's session.
 */
object AppContext {
    /**
     * The JvmName keeps this getter from clashing on the JVM with the lower-case property's
     * getter, which is also named getLoginStateRegistry.
     */
    @Suppress("PropertyName")
    val LoginStateRegistry: LoginStateRegistry.Companion
        @JvmName("loginStateRegistryCompanion") get() = app.login.LoginStateRegistry

    val loginStateRegistry: LoginStateRegistry.Companion get() = app.login.LoginStateRegistry

    fun loginStateRegistry(): LoginStateRegistry.Companion = app.login.LoginStateRegistry

    fun loginState(): LoginSession = app.login.LoginStateRegistry.currentLoginData()

    fun getLoginState(): LoginSession = loginState()

    fun getLoginInfo(): LoginSession = loginState()

    fun account(): LoginSession = loginState()

    fun currentUser(): LoginSession = loginState()

    fun getUser(): LoginSession = loginState()

    fun hasEventHandler(clz: KClass<out ApiResponse<*>>): Boolean =
        app.login.LoginStateRegistry.hasEventHandler(clz)
}
