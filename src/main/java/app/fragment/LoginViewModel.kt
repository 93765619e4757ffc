/*
 * Drives the login screen through two routes: when the login registry already reports a connection
 * it retries a token login, otherwise it builds a connection, fetches a nonce and swaps that nonce
 * for a token. The public entry points launch coroutines in viewModelScope on the main dispatcher
 * and report progress through LiveData flags that the view observes. Every remote step is capped
 * at 30 seconds, and a timeout becomes an ApiError around a SocketTimeoutException. Results are
 * then sorted by DeviceInfo into a timeout dialog, an anti-fraud dialog, an already-in-progress
 * no-op or an error toast. A save/restore pair lets a pending nonce login finish after the
 * activity is recreated.
 */
package app.fragment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.binding.DialogManager
import app.foreground.AppContextHolder
import app.login.ForceLoginFailLog
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.login.fetchNonce
import app.login.TobLoginLog
import app.login.listener.DeviceInfo
import app.startup.tasks.LoginInitTask
import appconfig.AppConfigHolder
import auth.AuthRouter
import chat.ready.ApiError
import chat.ready.LoginCancelledException
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.apm.startup.AppStartTracer
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import json.JsonHelper
import logging.Logger2
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * State outlives the activity, but no method keeps the activity as a field: each entry point takes
 * it as a parameter, and the launched coroutines use it for toasts, dialogs and navigation.
 */
class LoginViewModel : ViewModel(), LifecycleObserver {

    companion object {
        private const val TAG = "LoginViewModule"
    }

    /**
     * Nothing in this class ever changes this value, so observers only ever see the initial one.
     */
    val version: LiveData<String> = MutableLiveData<String>("7.79.0")
    /**
     * True while a connection or token login is running. The already-login branches leave it
     * unchanged.
     */
    private val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * This flag, agreementEnabled and progressVisible are set together by updateButtons, so they
     * always change as a group.
     */
    private val mutableButtonEnabled = MutableLiveData<Boolean>(true)
    val buttonEnabled: LiveData<Boolean> = mutableButtonEnabled

    private val mutableAgreementEnabled = MutableLiveData<Boolean>(true)
    val agreementEnabled: LiveData<Boolean> = mutableAgreementEnabled

    private val mutableShowDialog = MutableLiveData<Boolean>(false)

    private val mutableProgressVisible = MutableLiveData<Boolean>(false)
    val progressVisible: LiveData<Boolean> = mutableProgressVisible

    // countdown
    private val mutableCountdown = MutableLiveData<Int>()
    /**
     * Has no initial value, so observers receive nothing until setCountdown is first called.
     */
    val countdown: LiveData<Int> = mutableCountdown

    /**
     * Ensures header initialisation runs at most once per ViewModel instance. compareAndSet lets
     * only the first caller through, even across repeated login and signup attempts.
     */
    private val initStarted: AtomicBoolean = AtomicBoolean(false)

    /**
     * Reads the global config on every call, so a config change is seen the next time this is
     * called.
     */
    fun getIsRegistrationEnabled(): Boolean {
        return AppConfigHolder.get().configRoot.appConfig.enable_registration
    }

    /**
     * Determine Nonce Login or Token Login
     */
    fun startLogin(activity: FragmentActivity) {

        // Clears any earlier route before either branch runs, so the decision below starts fresh.
        AuthRouter.resetRoute()

        // The registry's connection state alone picks the branch. Only the not-connected branch
        // initialises headers or builds a connection.
        if (LoginStateRegistry.status().isConnected) {

            // case 1: if "Connected", reuse token
            Logger2.debug(TAG) { "execLogin() >>> exec token login" }
            onNetworkStatusFine(activity)

        } else {

            // case 2: if Not "Connected", get a new token by nonce
            Logger2.debug(TAG) { "execLogin() >>> exec nonce login" }

            // init_http_header
            executeLoginInit(activity.application)

            // exec connection, build connection
            execConnection(activity, isFromRegister = false)
        }
    }

    /**
     * Always takes the nonce route without checking the connection state. Passing true for
     * isFromRegister keeps the loading flag off during execConnection.
     */
    fun startSignup(activity: FragmentActivity) {

        Logger2.debug(TAG) { "execSignup() >>> exec nonce signup" }
        // init_http_header
        executeLoginInit(activity.application)
        // exec connection, build connection
        execConnection(activity, true)
    }

    /**
     * The header result is only logged. A false result does not stop the connection step that
     * follows.
     */
    private fun executeLoginInit(application: Application) {
        if (initStarted.compareAndSet(false, true)) {
            val isInitHttpHeaderSucceed = LoginInitTask.initHttpHeaders(application)
            Logger2.debug(TAG) { "executeLoginInitTask() >>> isInitHttpHeaderSucceed[$isInitHttpHeaderSucceed]" }
        }
    }

    /**
     * 检测登录党的恢复机制
     */
    fun onRestoreInstance(owner: FragmentActivity, savedInstanceState: Bundle) {

        Logger2.debug(TAG) { "onRestoreInstance() >>> " }
        // The key must match the one written in onSaveInstance. A bundle without it defaults to
        // false, and nothing is observed.
        val hasToStartLogin = savedInstanceState.getBoolean("BUNDLE_OBSERVE_ACTION_LOGIN", false)
        if (!hasToStartLogin) {
            return
        }

        Logger2.debug(TAG) { "onRestoreInstance() >>> start observe ActionLogin Data from broadcast" }
        // Observing with the activity as lifecycle owner ties delivery to its lifecycle. LiveData
        // also hands an already-held value to a newly active observer, so a result posted before
        // recreation is still received.
        LoginServiceHelper.loginResult.observe(owner, object : Observer<Resource<JsonObject>> {
            override fun onChanged(t: Resource<JsonObject>) {
                // Removing itself first means only the first delivered value is handled, even when
                // that value carries no data.
                LoginServiceHelper.loginResult.removeObserver(this)
                Logger2.debug(TAG) { "onRestoreInstance() >>> receive ActionLogin Data from broadcast" }
                // Null data ends the restore quietly: the observer is already gone, so later
                // values are ignored.
                val json = t.getData() ?: return
                Logger2.debug(TAG) { "onRestoreInstance() >>> parse jsonObject success, exec nonce login" }
                execToBNonceLogin(owner, json)
            }
        })
    }

    fun onSaveInstance(outState: Bundle) {
        Logger2.debug(TAG) { "onSaveInstance() >>> " }
        // Always written as true, so every recreation re-subscribes to loginResult in
        // onRestoreInstance.
        outState.putBoolean("BUNDLE_OBSERVE_ACTION_LOGIN", true)
    }

    fun setCountdown(value: Int) {
        mutableCountdown.value = value
    }

    /**
     * hide=true disables the button and agreement and shows progress; hide=false does the reverse.
     * Setting LiveData values this way requires the main thread.
     */
    @MainThread
    private fun updateButtons(hide: Boolean) {
        mutableButtonEnabled.value = !hide
        mutableAgreementEnabled.value = !hide
        mutableProgressVisible.value = hide
    }

    /**
     * Reached from onNetworkStatusFine for failures that are not timeout, anti-fraud or
     * already-login. It asks whether the stored token is still valid. If not, it shows a toast and
     * resets the session, clearing the registry; if so, it takes the token and opens the main
     * screen.
     */
    @MainThread
    private suspend fun execTobTokenLogin(activity: FragmentActivity) {
        mutableLoading.value = false
        val isSuccess = LoginServiceHelper.isTokenValid(TAG)
        if (!isSuccess) {
            // token check failed, reset session
            Logger2.debug(TAG, ForceLoginFailLog)
            ToastUtil.show(activity, activity.resources.getString(R.string.server_error), Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
            Logger2.warn(TAG) { "execToBTokenLogin() >>> tob token login failure" }
            LoginServiceHelper.resetSession(clearRegistry = true, fromFE = false)
        } else {
            // token valid
            Logger2.debug(TAG, TobLoginLog)
            LoginStateRegistry.obtainTobToken()
            LoginServiceHelper.goToMainActivity(activity)
        }
    }

    /**
     * Reached only after doLogin times out. Unlike execTobTokenLogin, an invalid token shows the
     * error dialog and leaves the session untouched.
     */
    @MainThread
    private suspend fun execTobTokenLoginFallback(activity: FragmentActivity) {
        mutableLoading.value = false
        val isSuccess = LoginServiceHelper.isTokenValid(TAG)
        if (!isSuccess) {
            // token check failed, show error dialog
            Logger2.debug(TAG, ForceLoginFailLog)
            Logger2.error(TAG) { "execToBTokenLogin() >>> timeout issue" }
            DialogManager.showErrorDialog(activity)
        } else {
            // token valid
            Logger2.debug(TAG, TobLoginLog)
            LoginStateRegistry.obtainTobToken()
            LoginServiceHelper.goToMainActivity(activity)
        }
    }


    private fun execConnection(
        activity: FragmentActivity,

        isFromRegister: Boolean
    ) = viewModelScope.launch(AppDispatchers.main) {

        // Signup does not show the loading state here.
        if (!isFromRegister) {
            mutableLoading.value = true
        }

        // withTimeoutOrNull returns null after 30,000 ms. That null is turned into an ApiError, so
        // a timeout goes through the same result checks as any other failure.
        val build = withTimeoutOrNull(30_000) { LoginStateRegistry.buildConnection() }
            ?: ApiError(SocketTimeoutException())

        if (build.isSuccess) {
            // success
            Logger2.debug(TAG) { "execConnection() >>> connection build success" }
            // On success, control passes to execFetchNonce, which launches its own coroutine; this
            // one ends immediately.
            execFetchNonce(activity, isFromRegister )
            return@launch
        }
        when {
            DeviceInfo.isTimeout(build) -> {
                mutableLoading.value = false
                Logger2.error(TAG) { "execConnection() >>> failure due to Timeout" }
                DialogManager.showErrorDialog(activity)
            }

            DeviceInfo.isAntiFraud(build) -> {
                mutableLoading.value = false
                Logger2.debug(TAG) { "execConnection() >>> login blocked by anti-fraud" }
                DialogManager.showAntiFraudDialog(DeviceInfo.getAntiFraudMessage(build)) {

                }
                return@launch
            }

            // Only logs: loading is not reset and no message is shown.
            DeviceInfo.isAlreadyLogin(build) -> {
                Logger2.debug(TAG) { "execConnection() >>> already exec login flow" }
            }

            else -> {
                Logger2.warn(TAG) { "execConnection() >>> failure due to some reason" }
                mutableLoading.value = false
                val message = activity.resources.getString(R.string.network_error)
                ToastUtil.show(activity, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
                return@launch
            }
        }
    }

    private fun execFetchNonce(
        activity: FragmentActivity,

        isFromRegister: Boolean
    ) = viewModelScope.launch(AppDispatchers.main) {

        // The try is an expression, so nonceAction is either the fetch result or an ApiError built
        // in a catch block.
        val nonceAction = try {
            LoginStateRegistry.fetchNonce(activity, isFromRegister)
        } catch (e: LoginCancelledException) {
            Logger2.debug(TAG) { "execFetchNonce() >>> cancel login flow by user:$e" }
            mutableLoading.value = false
            return@launch
        } catch (e: CancellationException) {
            Logger2.error(TAG) { "execFetchNonce() >>> fetch nonce failed cause of suspend func cancelled" }
            ApiError(e)
        } catch (e: Exception) {
            Logger2.warn(TAG) { "execFetchNonce() >>> tob login page fail due to some reason:$e" }
            ApiError(e)
        }

        // Cleared for every outcome that gets this far, before the branching.
        mutableLoading.value = false
        if (nonceAction.isSuccess) {
            Logger2.info(TAG) { "execFetchNonce() >>> login success" }
            // A value that is not a JsonObject becomes null. execToBNonceLogin treats null as a
            // blank nonce and shows the server error toast.
            execToBNonceLogin(activity, nonceAction.value as? JsonObject)
        } else if (nonceAction is ApiError && nonceAction.error is CancellationException) {
            Logger2.debug(TAG) { "execFetchNonce() >>> register broadcast receiver for receiving nonce" }
            LoginServiceHelper.registerReceiver(AppContextHolder.appContext)
        } else {
            ToastUtil.show(activity, activity.resources.getString(R.string.server_error), Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
            Logger2.error(TAG) { "execFetchNonce() >>> login failure" }
        }
    }

    /**
     * Takes a plain Activity so the restore observer can call it as well as execFetchNonce.
     */
    private fun execToBNonceLogin(activity: Activity, json: JsonObject?) = viewModelScope.launch(AppDispatchers.main) {

        // A null json or a missing key both give "". For example, json = null makes nonce "",
        // which fails the blank check below.
        val nonce = json?.let { JsonHelper.getString(it, "nonce", "") } ?: ""
        val notifyType = json?.let {
            JsonHelper.getString(
                it,
                "notifyType", ""
            )
        } ?: ""
        // isBlank also rejects whitespace-only nonces. The buttons are re-enabled so the user can
        // try again.
        if (nonce.isBlank()) {
            // fail to get nonce
            Logger2.warn(TAG) { "execToBNonceLogin() >>> fail to parse nonce" }
            updateButtons(hide = false)
            ToastUtil.show(activity, activity.resources.getString(R.string.server_error), Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
            return@launch
        }
        // nonce success
        updateButtons(hide = true)
        Logger2.info(TAG) { "execToBNonceLogin() >>> tob otp login success with nonce:***, notifyType[$notifyType]\nstart tob token login" }
        // fetchToken runs on the IO dispatcher under the 30-second cap. withContext returns the
        // result to the main dispatcher for the LiveData updates that follow.
        val result = withContext(AppDispatchers.IO) {
            withTimeoutOrNull(30_000) { LoginServiceHelper.fetchToken(nonce) } ?: ApiError(SocketTimeoutException())
        }

        // Recorded before branching, so failures get an end timestamp too.
        AppStartTracer.addStartInfo("loginEndTimestamp", AppStartTracer.timeProvider.now().getMicros())

        if (result.isSuccess) {
            // Only progress is hidden; the buttons stay disabled because the activity is about to
            // finish.
            mutableProgressVisible.value = false
            Logger2.debug(TAG) { "execToBNonceLogin() >>> tob token login success" }
            val intent = Intent(activity, MainActivity::class.java)
            AppStartTracer.addStartInfo("navStartTimestamp", AppStartTracer.timeProvider.now().getMicros())
            AppStartTracer.addStartInfo("isLogin", LoginServiceHelper.isLoggedIn())
            activity.startActivity(intent)
            // Finishing after startActivity removes the login screen, so Back does not return to
            // it.
            activity.finish()
        } else if (DeviceInfo.isTimeout(result)) {
            updateButtons(hide = false)
            Logger2.error(TAG) { "execToBNonceLogin() >>> failure due to Timeout" }
            DialogManager.showErrorDialog(activity)
        } else if (DeviceInfo.isAntiFraud(result)) {
            Logger2.debug(TAG) { "execToBNonceLogin() >>> login blocked by anti-fraud" }
            updateButtons(hide = false)
            DialogManager.showAntiFraudDialog(DeviceInfo.getAntiFraudMessage(result)) {

            }
        } else if (DeviceInfo.isAlreadyLogin(result)) {
            Logger2.debug(TAG) { "execToBNonceLogin() >>> already exec login flow" }
        } else {
            Logger2.warn(TAG) { "execToBNonceLogin() >>> fail due to some reason" }
            updateButtons(hide = false)
            ToastUtil.show(activity, activity.resources.getString(R.string.server_error), Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
        }
    }

    private fun onNetworkStatusFine(activity: FragmentActivity) = viewModelScope.launch(AppDispatchers.main) {

        mutableLoading.value = true
        // Unlike the nonce route, doLogin runs on the main dispatcher here, with the same
        // 30-second cap.
        val result = withTimeoutOrNull(30_000) { LoginServiceHelper.doLogin(isAsync = true, "LoginPage") } ?: ApiError(SocketTimeoutException())

        AppStartTracer.addStartInfo("loginEndTimestamp", AppStartTracer.timeProvider.now().getMicros())
        if (result.isSuccess) {
            Logger2.debug(TAG) { "execToBTokenLogin() >>> tob token login success" }
            val intent = Intent(activity, MainActivity::class.java)
            AppStartTracer.addStartInfo("navStartTimestamp", AppStartTracer.timeProvider.now().getMicros())
            AppStartTracer.addStartInfo("isLogin", LoginServiceHelper.isLoggedIn())
            activity.startActivity(intent)
            activity.finish()
        } else if (DeviceInfo.isTimeout(result)) {
            // A timeout re-checks the token through the fallback, which shows a dialog rather than
            // resetting the session.
            execTobTokenLoginFallback(activity)
        } else if (DeviceInfo.isAntiFraud(result)) {
            mutableLoading.value = false
            Logger2.debug(TAG) { "execToBNonceLogin() >>> login blocked by anti-fraud" }
            // The session reset is passed as the dialog's callback rather than run right away.
            DialogManager.showAntiFraudDialog(DeviceInfo.getAntiFraudMessage(result)) {
                LoginServiceHelper.resetSession(clearRegistry = true, fromFE = false)
            }
        } else if (DeviceInfo.isAlreadyLogin(result)) {
            Logger2.debug(TAG) { "onNetworkStatusFine() >>> already exec login flow" }
        } else {
            // Any other failure falls through to the token validity check, which may reset the
            // session.
            execTobTokenLogin(activity)
        }
    }

    /**
     * Mock login
     */
    @MainThread
    fun startMockLogin(activity: Activity) = viewModelScope.launch(AppDispatchers.main) {

        mutableLoading.value = true
        val result = withTimeoutOrNull(30_000) { LoginServiceHelper.performLogin() } ?: ApiError(SocketTimeoutException())

        AppStartTracer.addStartInfo("loginEndTimestamp", AppStartTracer.timeProvider.now().getMicros())
        if (result.isSuccess) {
            Logger2.info(TAG) { "startMockLogin() >>> mock login success" }
            val intent = Intent(activity, MainActivity::class.java)
            AppStartTracer.addStartInfo("navStartTimestamp", AppStartTracer.timeProvider.now().getMicros())
            AppStartTracer.addStartInfo("isLogin", LoginServiceHelper.isLoggedIn())
            activity.startActivity(intent)
            activity.finish()
        } else if (DeviceInfo.isTimeout(result)) {
            mutableLoading.value = false
            Logger2.error(TAG) { "startMockLogin() >>> failure due to Timeout" }
            DialogManager.showErrorDialog(activity)
        } else if (DeviceInfo.isAntiFraud(result)) {
            mutableLoading.value = false
            Logger2.debug(TAG) { "startMockLogin() >>> login blocked by anti-fraud" }
            DialogManager.showAntiFraudDialog(DeviceInfo.getAntiFraudMessage(result)) {

            }
        } else if (DeviceInfo.isAlreadyLogin(result)) {
            Logger2.debug(TAG) { "startMockLogin() >>> already exec login flow" }
        } else {
            mutableLoading.value = false
            // Uses the failure's message only when the value is a Throwable with a message.
            // Otherwise, for example with a string value or a null message, the toast shows
            // "unknown error".
            val errorMsg = (result.value as? Throwable)?.message ?: "unknown error"
            Logger2.error(TAG) { "startMockLogin() >>> failure due to Error:$errorMsg" }
            ToastUtil.show(activity, errorMsg, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
        }
    }
}
