/*
 * Runs the login helper against the sign-in service under Robolectric: a full sign-in, a refresh
 * that reuses the kept token, a reset that ends the session, and a refresh after the token's
 * lifetime has passed. Each test starts from a reset service, the real clock and cleared login
 * state, so the tests don't depend on the order they run in.
 */
package app.login

import app.login.listener.LoginLifecycle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.dalveren.foody.driver.home.Screens
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import signin.SignInService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Signing in, refreshing with the kept token and signing out, as the app's login helper does them. */
@RunWith(RobolectricTestRunner::class)
class LoginServiceHelperTest {

    @Before
    fun setUp() {
        SignInService.reset()
        // The expiry test moves this clock forward by one token lifetime; resetting it here keeps
        // that shift out of the next test.
        SignInService.clock = System::currentTimeMillis
        LoginStateRegistry.clearLoginState("test")
    }

    @Test
    fun signInRefreshWithTheKeptTokenThenSignOut() = runBlocking {
        assertTrue(LoginServiceHelper.performLogin().isSuccess)
        assertTrue(LoginServiceHelper.isLoggedIn())
        val session = LoginStateRegistry.currentLoginData()
        assertTrue(session.hasToken())

        assertTrue(LoginServiceHelper.doLogin(false, "test").isSuccess)
        assertTrue(LoginServiceHelper.isLoggedIn())

        // The login's listeners hear onLoginStarted once the session has ended.
        val signedOut = CountDownLatch(1)
        val listener = object : LoginLifecycle {
            override fun onLoginStarted() = signedOut.countDown()

            override fun onLoginCleared() {}
        }
        LoginStateRegistry.register(listener, false)
        try {
            LoginServiceHelper.resetSession(clearRegistry = true, fromFE = false)
            assertTrue(signedOut.await(10, TimeUnit.SECONDS))
            assertFalse(LoginServiceHelper.isLoggedIn())
            assertFalse(LoginStateRegistry.currentLoginData().hasToken())
        } finally {
            // Unregistered in finally so the listener never outlives this test, even when an
            // assertion fails.
            LoginStateRegistry.unregister(listener)
        }
    }

    @Test
    fun anExpiredTokenIsDroppedAndASignInAgainIsQueued() = runBlocking {
        assertTrue(LoginServiceHelper.performLogin().isSuccess)
        val name = RuntimeEnvironment.getApplication().packageName + ":" + TokenRefreshWorker.TAG_TOKEN_REFRESH
        // Shifting the clock by exactly one token lifetime makes the kept token count as expired
        // on the next refresh, so doLogin fails and the token is dropped.
        SignInService.clock = { System.currentTimeMillis() + SignInService.tokenLifetimeMillis }

        assertFalse(LoginServiceHelper.doLogin(false, "test").isSuccess)
        assertFalse(LoginStateRegistry.currentLoginData().hasToken())
        // The login's listener hears the expiry on this thread and queues the sign-in on the main thread.
        assertTrue(Screens.settle(5_000) { TokenRefreshWorker.hasScheduled(name) })
        // Cancels the queued sign-in so it cannot run during later tests.
        TokenRefreshWorker.cancelScheduled(name)
    }
}
