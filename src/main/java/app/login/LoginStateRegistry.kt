package app.login

import android.content.Context
import android.content.SharedPreferences
import app.foreground.AppContextHolder
import app.login.listener.DeviceInfo
import app.login.listener.LoginEventCallback
import app.login.listener.LoginLifecycle
import app.login.listener.LoginStateListener
import chat.ready.ApiError
import chat.ready.ApiResponse
import chat.ready.ExitEvent
import chat.ready.LoginEvent
import chat.ready.LogoutEvent
import chat.ready.StartEvent
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import com.dalveren.foody.driver.login.state.EnumLoginState
import events.EventBus
import kotlinx.coroutines.launch
import logging.Logger2
import login.fsm.LoginStateMachine
import session.AppForegroundListener
import signin.SignInService
import time.TimeProvider
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * The driver's login session and who wants to hear about it. It keeps the session (client id,
 * token, ids, when the token was issued) in preferences, signs in through the sign-in service,
 * moves the login state machine with each step's outcome and tells the registered listeners:
 * [LoginLifecycle.onLoginCleared] when a login is reached, [LoginLifecycle.onLoginStarted] when the
 * session ends, [LoginStateListener.onLoginStateChanged] on every change of state and
 * [LoginEventCallback.onEventRecorded] each time a sign-in gives a new token.
 */
class LoginStateRegistry private constructor() {

    /** Whether the device holds a connection with a session on it. */
    class Status(val isConnected: Boolean)

    companion object {
        private const val TAG = "LoginStateRegistry"
        private const val PREFS = "login_session"
        private const val KEY_SESSION = "session"
        private const val KEY_PENDING_EVENT = "pending_event"
        const val LOGIN_EXPIRE = 1005
        const val LOGIN_REFRESH_FAILED = 1007

        private val lifecycles = CopyOnWriteArrayList<LoginLifecycle>()
        private val eventCallbacks = CopyOnWriteArrayList<LoginEventCallback>()
        private val lock = Any()

        private val prefs: SharedPreferences
            get() = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        // ---- the session ----

        /** The session as kept now (empty when signed out). */
        fun currentLoginData(): LoginSession = LoginSession.fromJson(prefs.getString(KEY_SESSION, null))

        fun current(): LoginSession = currentLoginData()

        fun session(): LoginSession = currentLoginData()

        fun getAccount(): LoginSession = currentLoginData()

        fun currentAccount(): LoginSession = currentLoginData()

        fun getCurrentUser(): LoginSession = currentLoginData()

        val loginState: LoginSession get() = currentLoginData()

        fun loginState(): LoginSession = currentLoginData()

        fun getDriverId(): String = currentLoginData().driverId

        /** Whether a step of the flow is waiting to be completed (kept across process starts). */
        fun hasEventHandler(clz: KClass<out ApiResponse<*>>): Boolean =
            prefs.getString(KEY_PENDING_EVENT, null) == clz.java.name

        fun isLoggedIn(): Boolean = LoginStateMachine.isLoggedIn()

        fun getLoginState(): EnumLoginState = LoginStateMachine.getLoginState()

        /** No step of a sign-in or sign-out is half done. */
        fun isLoginFlowFinished(): Boolean = when (LoginStateMachine.getLoginState()) {
            EnumLoginState.REGISTER, EnumLoginState.UNREGISTER -> false
            else -> true
        }

        fun status(): Status = currentLoginData().let { Status(!it.clientId.isNullOrEmpty() && it.hasToken()) }

        // ---- listeners ----

        /** Adds a listener; with [fireNow] it hears at once whether a login is there. */
        fun register(listener: LoginLifecycle, fireNow: Boolean) {
            if (!lifecycles.contains(listener)) lifecycles.add(listener)
            if (fireNow) {
                if (isLoggedIn()) listener.onLoginCleared() else listener.onLoginStarted()
            }
        }

        fun unregister(listener: LoginLifecycle) {
            lifecycles.remove(listener)
        }

        fun addListener(listener: LoginLifecycle, fireNow: Boolean) = register(listener, fireNow)

        fun addLoginListener(listener: LoginLifecycle, fireNow: Boolean) = register(listener, fireNow)

        fun addLifecycle(listener: LoginLifecycle, fireNow: Boolean) = register(listener, fireNow)

        fun addLoginLifecycle(listener: LoginLifecycle, fireNow: Boolean) = register(listener, fireNow)

        fun registerListener(listener: LoginLifecycle, fireNow: Boolean) = register(listener, fireNow)

        fun addLoginStateListener(listener: LoginLifecycle, fireNow: Boolean) = register(listener, fireNow)

        fun removeLoginStateListener(listener: LoginLifecycle) = unregister(listener)

        fun addLoginEventCallback(callback: LoginEventCallback, fireNow: Boolean) {
            if (!eventCallbacks.contains(callback)) eventCallbacks.add(callback)
            val session = currentLoginData()
            if (fireNow && session.isValid) callback.onEventRecorded(LoginEvent::class.java.simpleName, session.tobLoginTime())
        }

        // ---- the flow ----

        /** Starts the device's connection to the account service: it is given a client id. */
        suspend fun buildConnection(): ApiResponse<*> {
            val result: ApiResponse<*> = try {
                val clientId = SignInService.connect(DeviceInfo.getDeviceId())
                store(currentLoginData().withClientId(clientId))
                StartEvent(clientId)
            } catch (e: Exception) {
                ApiError(e)
            }
            if (result is StartEvent && LoginStateMachine.isLoggedOut()) {
                setPendingEvent(StartEvent::class)
                dispatch(StartEvent::class, false)
            }
            return result
        }

        /**
         * Signs in with a nonce from the sign-in page or with the token kept; with neither, the
         * service's test driver is signed in (mock login). A refused token reports its error code
         * to the listeners that are [AppForegroundListener]s.
         */
        suspend fun login(clientId: String?, credential: String?, extra: Any?, isAsync: Boolean): ApiResponse<*> {
            Logger2.info(TAG) { "login(hasClientId=${!clientId.isNullOrEmpty()}, hasCredential=${!credential.isNullOrEmpty()}, extra=$extra)" }
            val grant = try {
                if (credential.isNullOrEmpty()) {
                    val mockClient = clientId ?: SignInService.connect(DeviceInfo.getDeviceId())
                    store(currentLoginData().withClientId(mockClient))
                    SignInService.exchange(mockClient, SignInService.signIn())
                } else {
                    SignInService.exchange(clientId, credential)
                }
            } catch (e: SignInService.SignInException) {
                Logger2.warn(TAG) { "login() refused: ${e.code} ${e.message}" }
                val code = refusalCode(e.code, credential)
                if (code == LOGIN_EXPIRE) store(LoginSession.EMPTY.withClientId(currentLoginData().clientId))
                EventBus.listeners().forEach(AppForegroundListener::class.java) { it.onLoginError(code, e.message) }
                return ApiError(LoginRefusedException(code, e.message))
            } catch (e: Exception) {
                return ApiError(e)
            }
            val newSession = LoginSession(currentLoginData().clientId, grant.token, grant.uid, grant.driverId, grant.issuedAt)
            store(newSession)
            setPendingEvent(null)
            val result = if (LoginStateMachine.isLoggedOut()) LoginEvent(newSession.userId) else StartEvent(newSession.clientId ?: "")
            dispatch(result::class, isAsync)
            eventCallbacks.forEach { it.onEventRecorded(result.javaClass.simpleName, newSession.tobLoginTime()) }
            return result
        }

        /**
         * Why a sign-in was refused, as the login's listeners know it: a new nonce refused while
         * signed in is a failed refresh; an expired token stays expired.
         */
        private fun refusalCode(serviceCode: Int, credential: String?): Int = when {
            serviceCode == SignInService.CODE_LOGIN_EXPIRE -> LOGIN_EXPIRE
            isLoggedIn() && credential != currentLoginData().token -> LOGIN_REFRESH_FAILED
            else -> serviceCode
        }

        /** Enters with the token kept, without asking the service (it could not be reached). */
        fun obtainTobToken() {
            val session = currentLoginData()
            if (!session.hasToken()) return
            OfflineTokenHelper.markOffline(TimeProvider.now())
            dispatch(LoginEvent::class, false)
        }

        /** Checks the kept token with the service: a valid one confirms the login, else it ends. */
        suspend fun syncLoginState() {
            val session = currentLoginData()
            if (!session.hasToken()) return
            if (SignInService.verify(session.token)) {
                dispatch(StartEvent::class, false)
            } else {
                Logger2.warn(TAG) { "syncLoginState() >>> token no longer valid" }
                logout(false)
            }
        }

        /** Signs out: the device leaves the service, then the session is dropped. */
        suspend fun logout(fromFE: Boolean) {
            Logger2.info(TAG) { "logout(fromFE=$fromFE)" }
            val session = currentLoginData()
            if (LoginStateMachine.getLoginState() == EnumLoginState.REGISTER) {
                setPendingEvent(null)
                dispatch(LogoutEvent::class, false)
                return
            }
            SignInService.signOut(session.token)
            setPendingEvent(ExitEvent::class)
            dispatch(ExitEvent::class, false)
            clearLoginState(null)
        }

        /** Drops the kept session (the client id stays with the device) and ends any login. */
        fun clearLoginState(reason: String?) {
            Logger2.info(TAG) { "clearLoginState($reason)" }
            val session = currentLoginData()
            store(LoginSession.EMPTY.withClientId(session.clientId))
            setPendingEvent(null)
            while (!LoginStateMachine.isLoggedOut()) {
                val before = LoginStateMachine.getLoginState()
                dispatch(if (before == EnumLoginState.REGISTER) LogoutEvent::class else ExitEvent::class, false)
                if (LoginStateMachine.getLoginState() == before) break
            }
        }

        /** Replaces the kept session (debug tools); null clears it. */
        fun setLoginState(session: LoginSession?) {
            if (session == null) clearLoginState(null) else store(session)
        }

        private fun store(session: LoginSession) {
            prefs.edit().putString(KEY_SESSION, session.toJson()).apply()
        }

        private fun setPendingEvent(clz: KClass<out ApiResponse<*>>?) {
            prefs.edit().apply { if (clz == null) remove(KEY_PENDING_EVENT) else putString(KEY_PENDING_EVENT, clz.java.name) }.apply()
        }

        private fun dispatch(clz: KClass<out ApiResponse<*>>, isAsync: Boolean) {
            synchronized(lock) {
                val wasLoggedIn = LoginStateMachine.isLoggedIn()
                LoginStateMachine.dispatchEvent(clz) { state, traceId ->
                    val loggedIn = LoginStateMachine.isLoggedIn()
                    val notify = {
                        lifecycles.forEach { (it as? LoginStateListener)?.onLoginStateChanged(state, traceId) }
                        if (loggedIn && !wasLoggedIn) lifecycles.forEach { it.onLoginCleared() }
                        if (state == EnumLoginState.LOGOUT) lifecycles.forEach { it.onLoginStarted() }
                    }
                    if (isAsync) AppScope.launch { notify() } else notify()
                }
            }
        }
    }
}
