package app.login

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import app.login.listener.LoginEventCallback
import app.login.listener.LoginStateListener
import chat.ready.ApiError
import chat.ready.StartEvent
import com.dalveren.foody.driver.login.state.EnumLoginState
import events.EventBus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.AppForegroundListener
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginStateRegistryTest {
    private val events = mutableListOf<String>()
    private val listener = object : LoginStateListener {
        override fun onLoginStarted() {
            events += "started"
        }

        override fun onLoginCleared() {
            events += "cleared"
        }

        override fun onLoginStateChanged(state: EnumLoginState, traceId: String) {
            events += state.name
        }
    }

    @Before
    fun setUp() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        SignInService.reset()
        SignInService.clock = System::currentTimeMillis
        LoginStateRegistry.clearLoginState("test")
        LoginStateRegistry.register(listener, false)
    }

    @After
    fun tearDown() {
        LoginStateRegistry.unregister(listener)
    }

    /** Signs in with a nonce as the account page hands it over. */
    private suspend fun signIn(phone: String = "66800000002"): LoginSession {
        val client = (LoginStateRegistry.buildConnection() as StartEvent).value
        assertTrue(LoginStateRegistry.login(client, SignInService.signIn(phone), null, false).isSuccess)
        return LoginStateRegistry.currentLoginData()
    }

    @Test
    fun signInWithPageNonceThenSignOut() = runBlocking {
        val session = signIn()

        assertTrue(LoginStateRegistry.isLoggedIn())
        assertTrue(session.isValid)
        assertEquals(listOf("REGISTER", "LOGIN", "cleared"), events)

        events.clear()
        LoginStateRegistry.logout(false)

        assertFalse(LoginStateRegistry.isLoggedIn())
        assertFalse(SignInService.verify(session.token))
        assertFalse(LoginStateRegistry.currentLoginData().hasToken())
        assertEquals(session.clientId, LoginStateRegistry.currentLoginData().clientId)
        assertEquals(listOf("UNREGISTER", "LOGOUT", "started"), events)
    }

    @Test
    fun keptTokenSignsInAgainAndOfflineEntryIsConfirmedByTheService() = runBlocking {
        val session = signIn()
        val recorded = mutableListOf<String>()
        LoginStateRegistry.addLoginEventCallback(object : LoginEventCallback {
            override fun onEventRecorded(eventId: String, timestamp: Long) {
                recorded += eventId
            }

            override fun onEventDropped(eventId: String) {}
        }, false)
        events.clear()

        // A refresh with the kept token keeps the driver signed in, without a state change.
        assertTrue(LoginStateRegistry.login(session.clientId, session.token, null, true).isSuccess)
        assertEquals(LoginStateRegistry.getLoginState(), EnumLoginState.LOGIN)
        assertEquals(listOf("StartEvent"), recorded)

        // Entering offline with the kept token is a fake login until the service confirms it.
        LoginStateRegistry.obtainTobToken()
        assertEquals(EnumLoginState.FAKE_LOGIN, LoginStateRegistry.getLoginState())
        LoginStateRegistry.syncLoginState()
        assertEquals(EnumLoginState.LOGIN, LoginStateRegistry.getLoginState())
        assertEquals(listOf("FAKE_LOGIN", "LOGIN"), events)
    }

    @Test
    fun refusedSignInsAreReportedByCode() = runBlocking {
        val errors = mutableListOf<Int>()
        val hearer = object : AppForegroundListener {
            override fun onLoginError(errno: Int, errMsg: String?) {
                errors += errno
            }
        }
        EventBus.listeners().register(hearer)
        try {
            val session = signIn()

            // A nonce that is no longer valid, while signed in, is a failed refresh.
            val refused = LoginStateRegistry.login(session.clientId, "stale-nonce", null, false)
            assertTrue(refused is ApiError<*>)
            assertTrue(LoginStateRegistry.currentLoginData().hasToken())

            // An expired token is refused as expired and is dropped, so it is not tried again.
            val start = System.currentTimeMillis()
            SignInService.clock = { start + SignInService.tokenLifetimeMillis }
            val expired = LoginStateRegistry.login(session.clientId, session.token, null, false)
            assertEquals(LoginStateRegistry.LOGIN_EXPIRE, ((expired as ApiError<*>).error as LoginRefusedException).code)
            assertNull(LoginStateRegistry.currentLoginData().token)
            assertEquals(listOf(LoginStateRegistry.LOGIN_REFRESH_FAILED, LoginStateRegistry.LOGIN_EXPIRE), errors)
        } finally {
            EventBus.listeners().unregister(hearer)
        }
    }
}
