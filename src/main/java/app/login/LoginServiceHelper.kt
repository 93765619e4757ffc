/*
 * Coordinates the driver's login session from one process-wide object that registers itself with
 * LoginStateRegistry when it is first touched. A token payload arrives through a local broadcast,
 * is parsed and exposed through loginResult, and network status changes start refresh or renew
 * jobs. Two atomic flags keep login from overlapping: loginPending lets only one startLoginJob run
 * until a network error or resetLoginState releases it, and loginFlowLatch is held only for the
 * length of one doLogin call. Login lifecycle callbacks attach or detach listeners and set
 * analytics user data. Failed logins are retried, sent to the main screen, or followed by
 * resetSession, depending on the error code and on isTokenValid's age check.
 */
package app.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.widget.Toast
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.core.os.bundleOf
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.DialogManager
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.fragment.Resource
import app.fragment.ResourceFactory
import app.login.listener.DeviceInfo
import app.login.listener.LoginLifecycle
import app.login.listener.TokenRefresher
import chat.ready.ApiEmptyResult
import chat.ready.ApiError
import chat.ready.ApiResponse
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.apm.startup.AppStartTracer
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import appconfig.AppConfigHolder
import dispatchers.AppDispatchers
import events.EventBus
import json.JsonConverter
import logging.Logger2 as Logger
import model.TobLoginPayload
import service.ServiceLocator
import session.AppForegroundListener
import time.TimeProvider
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LoginServiceHelper : AppForegroundListener, ForegroundTracker.ForegroundListener, LoginLifecycle {
    private const val TAG = "LoginServiceHelper"
    private const val API_TAG = "api/driver/device"
    private const val ACTION_TO_B_LOGIN = "TO_B_LOGIN_ACTION"
    /**
     * These error codes are matched in onLoginError. 1005 leads to a scheduled relogin and 1007 to
     * an immediate user-info refresh; any other code is ignored.
     */
    private const val LOGIN_EXPIRE = 1005
    private const val LOGIN_REFRESH_FAILED = 1007

    /**
     * In this object, postLoginToken is the only code that writes this value. Outside code reads
     * it through the read-only loginResult.
     */
    private val loginResultLive = MutableLiveData<Resource<TobLoginPayload>>()
    val loginResult: LiveData<Resource<TobLoginPayload>> = loginResultLive

    private val deviceConditionsLive = MutableLiveData<DeviceConditions>()

    // network status 0 -> refresh token, 1 or 2 -> renew token
    private val networkStatusCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // A sender that is not an ObservableInt returns early. Values other than 0, 1 and 2 do
            // nothing. Both branches end in startLoginJob and differ only in the isAsync flag
            // passed down to LoginStateRegistry.login.
            when (((sender as? ObservableInt)?.get() ?: return)) {
                0 -> refreshToken()
                1,2 -> renewToken()
            }
        }
    }

    /**
     * startLoginJob sets this with compare-and-set. Only a network error from doLogin or a call to
     * resetLoginState clears it, so after any other result every later refresh or renew is skipped
     * until a reset.
     */
    val loginPending = AtomicBoolean(false)

    /**
     * Held only while doLogin runs and released in its finally block. A second doLogin that
     * arrives during that time gets ApiEmptyResult instead of waiting.
     */
    private val loginFlowLatch = AtomicBoolean(false)

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_TO_B_LOGIN -> {
                    Logger.info(TAG) { "to b Login trigger" }
                    // The receiver removes itself on the first matching broadcast, so it handles
                    // one payload per registerReceiver call.
                    unregisterReceiver2(AppContextHolder.appContext())
                    postLoginToken(intent?.extras?.getString("data"))
                }
            }
        }
    }

    init {
        LoginStateRegistry.addListener(this, true)
        // The network callback is attached on the main dispatcher. If ServiceLocator has no
        // network status service, the callback is never attached and network changes never trigger
        // a refresh.
        GlobalScope.launch(AppDispatchers.main()) {
            deviceConditionsLive.observeForever { conditions ->
                Logger.info(TAG) { "device conditions changed, tobTokenLogin = ${conditions.tobTokenLogin}" }
            }
            ServiceLocator.get(INetworkStatusService::class.java)?.networkStatus?.addOnPropertyChangedCallback(networkStatusCallback)
        }
    }

    fun postLoginToken(data: String?) {
        Logger.debug(TAG) { "postLoginToken(${!data.isNullOrEmpty()})" }
        // A null, empty or unparsable payload is dropped without a log at info level. postValue
        // lets this run off the main thread, and observers receive the value on the main thread.
        if (data.isNullOrEmpty()) return
        val json = JsonConverter.parse(data) ?: return
        Logger.info(TAG) { "postLoginToken" }
        loginResultLive.postValue(ResourceFactory.success(json))
    }

    @MainThread
    suspend fun notifyLoginResult(result: ApiResponse<*>) {
        Logger.info(TAG) { "dispatch result to activity" }

        // Suspends until a foreground activity is available. That activity is finished only when
        // the dialog reports success.
        val activity: Activity = ForegroundTracker.awaitActivity()

        DialogManager.showLoginResult(DeviceInfo.toLoginResult(result)) { isSuccess ->
            if (isSuccess) {
                activity.finish()
            }
        }
    }

    @AnyThread
    fun refreshToken() {
        Logger.info(TAG) { "refresh token" }
        if (!isLoggedIn()) {
            Logger.warn(TAG) { "not login, skip refresh token" }
            return
        }
        // The login job is launched on GlobalScope, so it is not a child of this LoginScope
        // coroutine. Cancelling LoginScope stops the join, not the login itself.
        LoginScope.launch(AppDispatchers.main()) {
            startLoginJob(true).join()
        }
    }

    @AnyThread
    fun renewToken() {
        Logger.info(TAG) { "renew token" }
        if (!isLoggedIn()) {
            Logger.warn(TAG) { "not login, skip renew token" }
            return
        }
        LoginScope.launch(AppDispatchers.main()) {
            startLoginJob(false).join()
        }
    }

    @AnyThread
    fun registerDeviceToken(pushToken: String) {
        // The full push token is logged only in debug builds.
        if (AppContextHolder.isDebug()) {
            Logger.debug(API_TAG) { "registerDeviceToken($pushToken)" }
        } else {
            Logger.info(API_TAG) { "registerDeviceToken" }
        }
        GlobalScope.launch(AppDispatchers.main()) {
            TokenRefresher.uploadDeviceToken(pushToken)
        }
    }

    suspend fun requestLogin(tag: String): ApiResponse<*> {
        // The offline token state is reset before the registry login starts. fetchToken makes the
        // same login call without this reset.
        OfflineTokenHelper.reset()
        Logger.info(TAG) { "requestLogin()" }
        val registry = LoginStateRegistry
        val loginData = registry.currentLoginData()
        val result = registry.login(loginData.clientId(), tag, null, true)
        Logger.info(TAG) { "login result: $result" }
        return result
    }

    fun registerReceiver(context: Context) {
        Logger.info(TAG) { "registerReceiver" }
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        //Intent Filter
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_TO_B_LOGIN)
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter)
    }


    suspend fun goToMainActivity(activity: Activity) {
        //wait rn init ready
        val isReactInitSuccess: Boolean? = ServiceLocator.get(IReactService::class.java)?.waitReactInitReady()
        Logger.info(TAG) { "goToMainActivity react init = $isReactInitSuccess" }

        val intent = Intent(activity, MainActivity::class.java)
        // The launching intent's data is forwarded so that MainActivity receives the same URI.
        intent.data = activity.intent.data
        // The start timestamp is recorded before startActivity so that the trace covers the
        // transition.
        AppStartTracer.addStartInfo("navStartTimestamp", AppStartTracer.timeProvider.current().timestamp())
        activity.startActivity(intent)
        activity.finish()
    }

    fun unregisterReceiver2(context: Context) {
        Logger.info(TAG) { "unregisterReceiver" }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver)
    }

    override fun onLoginStarted() {
        // This undoes what onLoginCleared does: the EventBus and ForegroundTracker registrations
        // are added there and removed here. The tracker calls are posted to the main dispatcher.
        EventBus.listeners().unregister(this)
        GlobalScope.launch(AppDispatchers.main()) {
            ForegroundTracker.unregisterListener(this@LoginServiceHelper)
        }
    }

    @WorkerThread
    override fun onLoginError(errno: Int, errMsg: String?) {
        when (errno) {
            LOGIN_EXPIRE -> {
                Logger.warn(TAG) { "onLoginError LoginExpire $errMsg" }
                // This skips when a refresh is already running. scheduleRelogin checks the same
                // flag again on the main thread.
                if (TokenRefresher.isRefreshing()) {
                    Logger.warn(TAG) { "onLoginError $errMsg is refreshing ignore" }
                } else {
                    scheduleRelogin()
                }
            }
            LOGIN_REFRESH_FAILED -> {
                Logger.warn(TAG) { "onLoginError LoginRefreshFailed $errMsg" }
                refreshUserInfo()
            }
        }
    }

    override fun onLoginCleared() {
        EventBus.listeners().register(this)
        GlobalScope.launch(AppDispatchers.main()) {
            ForegroundTracker.registerListener(this@LoginServiceHelper)
        }

        // Both the user id and the driver_id property come from the current login data at callback
        // time.
        FirebaseAnalytics.getInstance(AppContextHolder.appContext()).setUserId(LoginStateRegistry.currentLoginData().driverId())
        FirebaseAnalytics.getInstance(AppContextHolder.appContext()).setUserProperty("driver_id", LoginStateRegistry.currentLoginData().driverId())

        //report rn bundles info
        val rnBundleInfo = ServiceLocator.get(IReactService::class.java)?.getBundleInfo()
        // Bundle info is reported as a user property and an event only when the service exists and
        // returns non-blank text.
        if (!rnBundleInfo.isNullOrBlank()) {
            FirebaseAnalytics.getInstance(AppContextHolder.appContext()).setUserProperty("rn_bundle", rnBundleInfo)
            FirebaseAnalytics.getInstance(AppContextHolder.appContext()).logEvent(
                "rn_bundle",
                bundleOf("rn_bundle_version" to rnBundleInfo)
            )
        }

        GlobalScope.launch(AppDispatchers.background()) {
            ConfigRefresh.reportLoginState()
        }
    }

    override fun onForeground() {
    }

    override fun onBackground() {

    }

    fun resetLoginState() {
        // Releasing the flag lets the next startLoginJob run doLogin again.
        loginPending.getAndSet(false)
        GlobalScope.launch(AppDispatchers.main()) {
            val context = AppContextHolder.appContext()
            val packageName = context.packageName
            if (DeviceInfo.pendingTasks(context, packageName).isNotEmpty()) {
                DeviceInfo.clearPendingTasks(context, packageName)
            }
            // Only one kind of retry is cancelled. If a refresh is active, its retry job is
            // cancelled. Otherwise, the scheduled worker keyed by packageName plus ":" plus the
            // refresh tag is cancelled, if one exists.
            if (TokenRefresher.isRefreshing()) {
                TokenRefresher.cancelRetryJob()
            } else {
                if (TokenRefreshWorker.hasScheduled(packageName + ":" + TokenRefreshWorker.TAG_TOKEN_REFRESH)) {
                    TokenRefreshWorker.cancelScheduled(
                        packageName + ":" + TokenRefreshWorker.TAG_TOKEN_REFRESH
                    )
                }
            }
        }
    }

    @GuardedBy("loginFlowLatch")
    suspend fun doLogin(isAsync: Boolean, from: String): ApiResponse<*> {
        // For example, two callers arrive together. The first flips the latch from false to true
        // and logs in, and the second sees true and returns ApiEmptyResult at once.
        if (!loginFlowLatch.compareAndSet(false, true)) {
            Logger.warn(TAG) { "doLogin($from) not allowed, lock acquired" }
            return ApiEmptyResult()
        }
        try {
            val loginData = LoginStateRegistry.currentLoginData()
            val token = loginData.token()
            val clientId = loginData.clientId()
            Logger.debug(TAG) { "doLogin(client_id = $clientId, hasToken = ${!token.isNullOrEmpty()} from = $from)" }
            // The registry login runs on the io dispatcher only when DeviceInfo accepts the token
            // and client id. Otherwise the result is an ApiError whose message includes the client
            // id.
            if (DeviceInfo.isValid(token, clientId)) {
                return withContext(AppDispatchers.io()) {
                    LoginStateRegistry.login(clientId, token, null, isAsync)
                }.apply {
                    Logger.info(TAG) { "doLogin() -> $this" }
                }
            }
            val errMsg = "invalid token or client id[$clientId]"
            Logger.warn(TAG) { "doLogin() -> $errMsg" }
            return ApiError(Exception(errMsg))
        } finally {
            Logger.info(TAG) { "doLogin() end" }
            // The finally block releases the latch on success, on an early return and on an
            // exception, so a failed attempt never blocks later calls.
            loginFlowLatch.set(false)
        }
    }

    @GuardedBy("loginFlowLatch")
    suspend fun performLogin(): ApiResponse<*> {
        try {
            // Passes null client id and token with isAsync true, and runs on the io dispatcher.
            return withContext(AppDispatchers.io()) {
                LoginStateRegistry.login(null, null, null, true)
            }
        } finally {
            Logger.info(TAG) { "performLogin() end" }
        }
    }

    suspend fun fetchToken(from: String): ApiResponse<*> {
        Logger.info(TAG) { "fetchToken()" }
        val registry = LoginStateRegistry
        val loginData = registry.currentLoginData()
        return registry.login(loginData.clientId(), from, null, true)
    }

    @MainThread
    suspend fun showServerError() {
        // A token that is still within its age limit sends the user to the main screen despite the
        // server error.
        val tokenValid = isTokenValid(TAG)
        if (tokenValid) {
            Logger.info(TAG) { "tob login jump to main" }
            LoginStateRegistry.enterMain()
        } else {
            Logger.info(TAG) { "tob login onForceLoginFail" }
            val activity = ForegroundTracker.awaitActivity()
            ToastUtil.show(
                activity,
                activity.resources.getString(R.string.server_error),
                Toast.LENGTH_LONG,
                ToastUtil.ToastIconType.ERROR
            )
            Logger.error(TAG) { "Server error" }
            // The lambda runs last, inside resetSession's background coroutine, after logout,
            // local clearing and the React Native logout have finished.
            resetSession {
                if (activity is MainActivity) {
                    activity.finish()
                }
            }
        }
    }

    @MainThread
    suspend fun handleLoginFailure() {
        val tokenValid = isTokenValid(TAG)
        if (tokenValid) {
            Logger.info(TAG) { "tob login jump to main" }
            LoginStateRegistry.enterMain()
        } else {
            Logger.info(TAG) { "tob login onForceLoginFail" }
            Logger.warn(TAG) { "handleLoginFailure" }
            val activity = ForegroundTracker.awaitActivity()
            // resetSession runs with its defaults, which include a registry logout, once the
            // dialog invokes its callback.
            DialogManager.showForceLoginDialog(activity) {
                resetSession()
            }
        }
    }

    /**
     * Returns false if there is no token, if the login time is negative, if the configured expiry
     * days are zero or less, or if the clock is earlier than the login time. For example, a login
     * 259,200,000 ms ago gives 3.0 days: that is valid with an expiry of 7 days but invalid with
     * an expiry of 3, because the comparison uses >=.
     */
    fun isTokenValid(tag: String): Boolean {
        val now = TimeProvider.now()
        val loginData = LoginStateRegistry.currentLoginData()
        if (!loginData.hasToken()) {
            Logger.warn(tag) { "no token return false" }
            return false
        }
        val tobLoginTime = loginData.tobLoginTime()
        if (tobLoginTime < 0L) {
            Logger.warn(tag) { "tobLoginTime  < 0" }
            return false
        }
        val tob_token_expire_days = AppConfigHolder.config().remote().driverSettings().tob_token_expire_days
        if (tob_token_expire_days <= 0L) {
            Logger.warn(tag) { "isTokenValid() -> remote_token_expire_days: $tob_token_expire_days <= 0 " }
            return false
        }
        if (now < tobLoginTime) {
            Logger.warn(tag) { "isTokenValid() -> now < tobLoginTime, now: $now, tobLoginTime: $tobLoginTime" }
            return false
        }
        // Float division keeps partial days, so 36 hours counts as 1.5 days rather than 1.
        val tobLoginTokenDays = (now - tobLoginTime).toFloat() / 1000 / 60 / 60 / 24
        if (tobLoginTokenDays >= tob_token_expire_days) {
            Logger.warn(tag) {
                "isTokenValid() -> now:$now, tobLoginTime: $tobLoginTime, tobLoginTokenDays:$tobLoginTokenDays, tob_token_expire_days:$tob_token_expire_days  return false"
            }
            return false
        }
        Logger.info(tag) { "isTokenValid() -> now:$now, tobLoginTime: $tobLoginTime, tobLoginTokenDays:$tobLoginTokenDays, tob_token_expire_days:$tob_token_expire_days " }
        return true
    }

    @AnyThread
    fun resetSession(
        clearRegistry: Boolean = true,
        fromFE: Boolean = true,
        function: (()->Unit)? = null
    ) {
        Logger.info(TAG) { "resetSession() clear:$clearRegistry fromFE:$fromFE" }
        // Logging out comes before the login state is cleared, so the sign-out carries the
        // session's token.
        GlobalScope.launch(AppDispatchers.background()) {
            // All steps run in order in one background coroutine. Passing false skips the server
            // logout, but local state and the React Native session are still cleared.
            if (clearRegistry) {
                LoginStateRegistry.logout(fromFE)
            }
            clearLoginState()
            ReactLoginHelper.logoutReactNative()
            function?.invoke()
        }
    }

    fun isLoggedIn(): Boolean {
        return LoginStateRegistry.isLoggedIn()
    }

    @MainThread
    fun logLoginState() {
        Logger.info(TAG) { "logLoginState()" }
    }

    @WorkerThread
    fun refreshUserInfo() {
        GlobalScope.launch(AppDispatchers.main()) {
            val context = AppContextHolder.appContext()
            DeviceInfo.clearPendingTasks(context, context.packageName)
            // Requests an immediate worker run with a delay of 1. The unit is seconds above API
            // level M and milliseconds otherwise. Unlike scheduleRelogin, this path does not check
            // whether a refresh is already running.
            TokenRefreshWorker.runNow(
                context.packageName + ":" + TokenRefreshWorker.TAG_TOKEN_REFRESH,
                1L,
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    TimeUnit.SECONDS
                } else {
                    TimeUnit.MILLISECONDS
                }
            )
        }
    }

    @WorkerThread
    fun scheduleRelogin() {
        GlobalScope.launch(AppDispatchers.main()) {
            val context = AppContextHolder.appContext()
            DeviceInfo.clearPendingTasks(context, context.packageName)
            if (TokenRefresher.isRefreshing()) {
                Logger.warn(TAG) { "onLoginError ignored is refreshing " }
            } else {
                // This clears pending device tasks first and starts the worker only when no
                // refresh is running, so repeated 1005 errors do not stack runs.
                TokenRefreshWorker.runNow(context.packageName + ":" + TokenRefreshWorker.TAG_TOKEN_REFRESH, 1L, TimeUnit.SECONDS)
            }
        }
    }

    @AnyThread
    fun startLoginJob(isAsync: Boolean): Job {
        return GlobalScope.launch(AppDispatchers.main()) {
            // The first caller sets loginPending and runs doLogin with the source "clear". While
            // the flag stays set, later callers log and return a job that is already finished.
            if (!loginPending.compareAndSet(false, true)) {
                Logger.info(TAG) { "startLoginJob($isAsync) -> has been started, skipped" }
            } else {
                doLogin(isAsync, "clear").run {
                    // Only a network error releases loginPending, which lets the next network
                    // status change try again. Any other result leaves the flag set.
                    if (this@run is ApiError<*> && this@run.isNetworkError) {
                        Logger.warn(TAG) { "startLoginJob($isAsync) network errors, retry schedule" }
                        loginPending.compareAndSet(true, false)
                    } else {
                        Logger.info(TAG) { "startLoginJob($isAsync) end" }
                    }
                }
            }
        }
    }

    @AnyThread
    fun postAction(function: (()->Unit)?) {
        // A null function still launches a coroutine that does nothing.
        GlobalScope.launch(AppDispatchers.background()) { function?.invoke() }
    }

    fun syncLoginState() {
        // The registry sync runs on the io dispatcher, and nothing waits for it to finish.
        GlobalScope.launch(AppDispatchers.io()) {
            LoginStateRegistry.syncLoginState()
        }
    }

    /**
     * In this object, only tobTokenLogin is read, by the logging observer set up in init.
     */
    data class DeviceConditions(val pushToken: String?, val tobTokenLogin: Boolean)
}
