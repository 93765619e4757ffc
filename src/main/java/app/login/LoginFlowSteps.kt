package app.login

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.foreground.ForegroundTracker
import app.login.listener.TobAccountManager
import chat.ready.ApiResponse
import chat.ready.LoginCancelledException
import chat.ready.ToBLoginFlow
import chat.ready.ToBLoginRequest
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.tob.acc.ToBAccountManager
import com.google.gson.JsonObject
import tob.acc.config.EventListener
import java.lang.ref.WeakReference

/**
 * Steps of the login that go through the account web pages; they extend the registry once the
 * account SDK is in.
 */

/**
 * Opens the account sign-in page (sign-up with [isFromRegister]) and waits for the page to hand over a nonce.
 * Leaving the page ends the sign-in under way: the login state goes back to LOGOUT.
 */
suspend fun LoginStateRegistry.Companion.fetchNonce(activity: FragmentActivity, isFromRegister: Boolean): ApiResponse<JsonObject?> =
    try {
        ToBLoginFlow(ToBLoginRequest(WeakReference(activity)), isFromRegister).fire()
    } catch (e: LoginCancelledException) {
        if (getLoginState() == EnumLoginState.REGISTER) logout(false)
        throw e
    }

/** The kept token is still valid although the service did not answer: enter the main screen with it. */
suspend fun LoginStateRegistry.Companion.enterMain() {
    obtainTobToken()
    LoginServiceHelper.goToMainActivity(ForegroundTracker.awaitActivity())
}

/** Lets the screen hear the account SDK's events (sign-out, token refresh) once the SDK is started for it. */
suspend fun LoginStateRegistry.Companion.registerListener(activity: Activity, listener: EventListener) {
    if (!ToBAccountManager.isInitialized) TobAccountManager.startToBModule(activity)
    ToBAccountManager.setListener(listener)
}
