/*
 * Runs an account sign-up or OTP login screen and suspends the caller until the account module
 * reports how it ended. startLogin checks that the activity is alive and ready, then inside
 * suspendCancellableCoroutine installs a LoginEventListener on ToBAccountManager, an app-wide
 * ActivityDestroyCallback and this object as observer of the host activity's lifecycle, and only
 * then opens the screen. The coroutine resumes with the event's JSON on a sign-up or login event,
 * or fails with LoginCancelledException when a ToBWebActivity is destroyed first. clearFlow drops
 * the callback and listener after either outcome and when the host activity is destroyed, and fire
 * keeps the outcome in result for hasResult and value.
 */
package chat.ready

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.attribution.AppsFlyerHelper
import app.foreground.AppContextHolder
import json.JsonHelper
import com.google.gson.JsonObject
import logging.Logger2
import app.login.listener.DeviceInfo
import app.report2.EventReporter
import service.ServiceLocator
import com.dalveren.android.router.service.IRouterService
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector
import error.monitor.ErrorMonitorReporter
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import tob.acc.config.EventListener

internal class ToBLoginFlow(
        private val request: ToBLoginRequest, private val loginOnly: Boolean
) : BaseReadyResult<JsonObject?>(), LifecycleObserver {

    /**
     * Kept so clearFlow, or a later start, can unregister the exact instance registered with the
     * Application; null when no callback is registered.
     */
    private var lifecycleCallback: ActivityDestroyCallback? = null
    private var eventListener: LoginEventListener? = null
    /**
     * Assigned only when fire returns normally; null means not run yet, an early exit in
     * startLogin, or an event that carried null data.
     */
    private var result: JsonObject? = null

    /**
     * Synchronized because it is called from the worker-thread event listener, from activity
     * callbacks and from ON_DESTROY; once the fields are null, a repeat call only logs.
     */
    @Synchronized
    private fun clearFlow() {
        lifecycleCallback?.let {
            // Registration happened only when the app context was an Application, so the same
            // check guards unregistering.
            if (AppContextHolder.getAppContext() is Application) {
                (AppContextHolder.getAppContext() as Application).unregisterActivityLifecycleCallbacks(it)
            }
        }
        lifecycleCallback = null
        eventListener = null
        Logger2.info(TAG) { "unregisterLifeCycleCallback() >>> " }
    }

    override val value: JsonObject? get() {
        return result
    }

    override fun matchesFlow(clz: Class<out ApiResponse<*>>): Boolean {
        // Compares Class objects for equality, so only this exact class matches and subclasses do
        // not.
        return clz == ToBLoginFlow::class.java
    }

    override fun hasResult(): Boolean {
        return null != result
    }

    @AnyThread
    override suspend fun fire(): ApiResponse<JsonObject?> {
        result = startLogin()
        return this
    }

    private suspend fun startLogin(): JsonObject? {
        val activity = request.weakActivity.get()
        if (null == activity || DeviceInfo.isActivityDead(activity)) {
            ErrorMonitorReporter.trackLogin(
                    "4"
            )
            Logger2.error(TAG) { "fire() >>> context is dead" }
            return null
        }
        if (!super.isActivityReady(activity)) {
            Logger2.error(TAG) { "fire() >>> fail to init ToBAccModule" }
            EventReporter.launchReport(80100003)
            ErrorMonitorReporter.trackLogin(
                    "3"
            )
            return null
        }
        // The continuation is resumed only by LoginEventListener or ActivityDestroyCallback, and
        // both check isActive first, so it is resumed at most once.
        return suspendCancellableCoroutine { cont ->
            val onDestroyCallback = ActivityDestroyCallback(cont)

            val eventListener = LoginEventListener(cont)
            this.eventListener = eventListener
            ToBAccountManager.setListener(eventListener)

            if (AppContextHolder.getAppContext() is Application) {
                // Removes a callback left by an earlier start on this instance, so two callbacks
                // do not both react to one destroy.
                this.lifecycleCallback?.also {
                    (AppContextHolder.getAppContext() as Application).unregisterActivityLifecycleCallbacks(it)
                }
                (AppContextHolder.getAppContext() as Application).registerActivityLifecycleCallbacks(onDestroyCallback)
            }
            // Lets ON_DESTROY of the host activity reach onDestroy and clean up.
            activity.lifecycle.addObserver(this)

            if (loginOnly) {
                ToBAccountManager.openSignup(activity)
                Logger2.info(TAG) { "fire() >>> invoke ToBAccModule.signup" }
            } else {
                ToBAccountManager.openOtpLogin(activity)
                Logger2.info(TAG) { "fire() >>> invoke ToBAccModule.loginWithOtp" }
            }

            this.lifecycleCallback = onDestroyCallback
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        clearFlow()
    }

    /**
     * Only the sign-up and login keys resume the coroutine; every other key leaves it suspended,
     * waiting for another event or for the web activity to close.
     */
    private inner class LoginEventListener(private val continuation: CancellableContinuation<JsonObject?>) : EventListener {

        @WorkerThread
        override fun onEvent(key: String, data: JsonObject?) {
            Logger2.debug(TAG) { "onEvent() >>> key[$key] data:$data" }
            // Events that arrive after a resume or a cancellation are ignored, which also prevents
            // a second resume.
            if (!continuation.isActive) {
                return
            }
            when (key) {
                "TO_B_SIGNUP_ACTION" -> {
                    Logger2.debug(TAG) { "onEvent() >>> resume success, unregister life callback" }
                    AppsFlyerHelper.logEvent("driver_account_creation")
                    // clearFlow runs before resume, so the callbacks are gone by the time the
                    // caller continues.
                    clearFlow()
                    continuation.resume(data)
                }
                "TO_B_LOGIN_ACTION" -> {
                    Logger2.debug(TAG) { "onEvent() >>> resume success, unregister life callback" }
                    clearFlow()
                    continuation.resume(data)
                }
                "tob-acc-sdk-intent" -> {
                    // Only a numeric errorCode equal to the WEB source triggers navigation;
                    // missing data, no code or any other code leaves the flow pending.
                    data?.also {
                        val errorCode = JsonHelper.getNumber(it, "errorCode")
                        if (null != errorCode) {
                            // The web redirect source has no WebView to show: go to the driver home page
                            if (ToBWhatsAppConnector.RedirectSource.WEB.sourceNum == errorCode.toInt()) {
                                Logger2.error(TAG) { "TobSDK WhatsApp WebView doesn't existed" }
                                val routerService = ServiceLocator.getService(IRouterService::class.java)
                                routerService?.build("/driver/home")?.navigate()
                                return
                            }
                        }
                    }
                }
                "TO_B_LOGOUT_ACTION" -> {
                }
                else -> {
                    // Unknown keys are tracked and reported as errors but do not end the flow.
                    ErrorMonitorReporter.trackLogin(
                            "4"
                    )
                    Logger2.warn(TAG) { "ToB Event >>>\nkey[$key]\nvalue:\n$data" }
                    // Falls back to an empty string when data is null or has no errorCommand.
                    val errorCommand = data?.let { JsonHelper.getString(it, "errorCommand", "") } ?: ""
                    EventReporter.launchReport(80100004, httpUrl = errorCommand)
                }
            }
        }

    }

    /**
     * Registered on the Application, so it sees every activity, but only a destroyed
     * ToBWebActivity counts: for example, if the web screen closes before any login event, fire
     * throws LoginCancelledException.
     */
    private inner class ActivityDestroyCallback(private val continuation: CancellableContinuation<JsonObject?>) : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            if (activity is ToBWebActivity) {
                Logger2.debug(TAG) { "onActivityDestroyed() >>> ToBWebActivity destroyed, unregister life callback" }
                clearFlow()
                // If an event has already resumed the coroutine, the destroy that follows only
                // cleans up.
                if (continuation.isActive) {
                    continuation.resumeWithException(LoginCancelledException())
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    }

    companion object {
        private const val TAG = "ToBSDKLoginFlow"
    }
}
