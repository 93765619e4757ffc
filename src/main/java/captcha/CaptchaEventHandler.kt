/*
 * Drives a captcha challenge raised by a network call and reports its outcome through one stored
 * callback. requestCaptcha picks a screen from the action and challenge types of the traffic
 * result, and stores the callback, the foreground activity and the go-back step; any case it does
 * not handle answers CancelResult at once. onCaptchaSuccess and onCaptchaCancel answer that stored
 * callback later. Success stores the processed certificate, sends the success event and gives
 * RetryResult unless the request was customized. Cancel closes the remembered activity and reports
 * CancelResult one second later on a single scheduled worker thread.
 */
package captcha

import android.app.Activity
import app.foreground.ForegroundTracker
import com.dalveren.foody.network.captcha.CaptchaResultData
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import logging.Logger2
import util.LazyFactory

object CaptchaEventHandler : TokenProcessor {
    const val CAPTCHA_SUCCESS_EVENT = "CAPTCHA_VERIFICATION_SUCCESS_EVENT"
    /**
     * Replaced on every requestCaptcha; starts as a no-op, so outcomes arriving before any request
     * are dropped.
     */
    @Volatile
    private var resultCallback: (CaptchaResult) -> Unit = {}
    /**
     * When true, a successful captcha is answered with CancelResult instead of RetryResult.
     */
    private var isCustomized: Boolean = false
    /**
     * -1 means no step; only the captcha branch of requestCaptcha sets it from the data.
     */
    @Volatile
    private var goBackStep = -1

    /**
     * Held weakly so a finished activity can be collected; cleared by every closeActivity.
     */
    @Volatile
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Created on first use by postDelayed; one thread, so delayed tasks run one at a time.
     */
    private val executor by LazyFactory.create {
        Executors.newSingleThreadScheduledExecutor()
    }

    /**
     * A failing delayed task is only logged, so the worker thread keeps running later tasks.
     */
    private fun runSafely(call: Runnable) {
        try {
            call.run()
        } catch (e: Exception) {
            Logger2.error("CaptchaEventImpl") { e.message.toString() }
        }
    }

    /**
     * With no provider the null check fails the != true test, so the activity is finished.
     */
    private fun closeActivity() {
        activityRef?.get()?.let {
            val provider = CaptchaManager.provider
            if (provider?.shouldKeepActivity(it) != true) {
                it.finish()
            }
        }
        activityRef = null
    }

    /**
     * Example: goBackStep 2 calls popPreviousPage(1), which only closes the activity; -1 closes it
     * directly. The cancel reaches the callback 1000 ms later, on the executor thread.
     */
    override fun onCaptchaCancel() {
        Logger2.info("CaptchaEventImpl") {
            "onCaptchaCancel goBackStep:${goBackStep}"
        }
        if (goBackStep > -1) {
            popPreviousPage(goBackStep - 1)
        } else {
            closeActivity()
        }
        postDelayed({
            notifyCancel()
        }, 1000)
    }

    override fun onCaptchaSuccess(result: CaptchaResultData) {
        Logger2.info("CaptchaEventImpl") {
            "onCaptchaSuccess"
        }
        Logger2.debug("CaptchaEventImpl") { "CaptchaResultData status=${result.status}" }
        // process token
        storeToken(result.afCertificate.orEmpty())
        // notify the host that the captcha was successful
        CaptchaManager.provider?.sendEvent(CAPTCHA_SUCCESS_EVENT,
            null)
        // A customized request gets CancelResult, so the waiting request is not resent.
        if (!isCustomized) {
            resultCallback(CaptchaResult.RetryResult(result))
        } else {
            notifyCancel()
        }
    }

    /**
     * Steps above zero are only logged; every step ends by closing the remembered activity.
     */
    private fun popPreviousPage(step: Int) {
        if (step > 0) {
            Logger2.info("CaptchaEventImpl") {
                "popPreviousPage $step which is not support"
            }
        }
        closeActivity()
    }

    private fun postDelayed(runnable: Runnable, time: Long) {
        executor.schedule(
            { runSafely(runnable) }, time, TimeUnit.MILLISECONDS
        )
    }

    /**
     * Each call overwrites the callback and resets goBackStep before choosing a screen.
     */
    override fun requestCaptcha(
        data: VerifyTrafficResult,
        callback: (CaptchaResult) -> Unit
    ) {
        resultCallback = callback
        goBackStep = -1
        try {
            val moduleName = "crawler_item"
            val challengeType = data.challengeType
            val actionType = data.actionType
            isCustomized = data.isCustomized
            val currentActivity = ForegroundTracker.topActivity
            if (currentActivity != null) {
                // The captcha page uses business plus ".APP" as its token, or the delegate's token
                // when business is null. Only this branch remembers the activity, and its callback
                // is answered later by onCaptchaSuccess or onCaptchaCancel.
                if (actionType == 3 && challengeType == 1) {
                    val token = data.business?.plus(".APP")
                        ?: VerifyTrafficDelegate.instance.getToken()
                    goBackStep = data.goBackStep
                    activityRef = WeakReference(currentActivity)
                    VerifyTrafficDelegate.instance.openVerifyTrafficCaptcha(
                        currentActivity, moduleName, token,
                        data.captchaTrackingId
                    )
                } else if (actionType == 3 && challengeType == 2) {
                    // Opens login, finishes the current page unless the provider keeps it, then
                    // cancels after 2000 ms.
                    VerifyTrafficDelegate.instance.openLogin(currentActivity)
                    val provider = CaptchaManager.provider
                    if (provider?.shouldKeepActivity(currentActivity) != true) {
                        currentActivity.finish()
                    }
                    // The callback passed in is used, not the stored one, so a later request
                    // cannot redirect this answer.
                    postDelayed(Runnable { notifyCallbackTimeout(callback) }, 2000)
                } else if (actionType == 2) {
                    // Opens the error page for the same data, then cancels after 2000 ms.
                    VerifyTrafficDelegate.instance.openVerifyTrafficError(
                        currentActivity,
                        data
                    )
                    val provider = CaptchaManager.provider
                    if (provider?.shouldKeepActivity(currentActivity) != true) {
                        currentActivity.finish()
                    }
                    postDelayed(Runnable { notifyCallbackDelayed(callback) }, 2000)
                } else {
                    // Any other combination cancels at once on the calling thread.
                    callback(CaptchaResult.CancelResult)
                }
            } else {
                callback(CaptchaResult.CancelResult)
            }
        } catch (e: Exception) {
            // Any failure while opening a screen still answers, so the caller is never left
            // waiting.
            callback(CaptchaResult.CancelResult)
            e.printStackTrace()
        }
    }

    private fun notifyCancel() {
        resultCallback(CaptchaResult.CancelResult)
    }

    private fun notifyCallbackTimeout(callback: (CaptchaResult) -> Unit) {
        callback(CaptchaResult.CancelResult)
    }

    private fun notifyCallbackDelayed(callback: (CaptchaResult) -> Unit) {
        callback(CaptchaResult.CancelResult)
    }

    /**
     * The token passes through TokenProcessor.process first; with no provider nothing is saved.
     */
    fun storeToken(token: String) {
        val processedToken = TokenProcessor.process(token)
        CaptchaManager.provider?.saveToken(processedToken)
    }
}
