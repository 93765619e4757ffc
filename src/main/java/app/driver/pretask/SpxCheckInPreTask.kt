/*
 * Decides, at most once per local day and per user, whether the SPX terms-of-service consent
 * prompt should be shown, and if so shows it and waits for the user. prepareInBackground runs the
 * cheap checks off the main thread: consent may be shown, the terms are not yet signed, and the
 * prompt has not already appeared today. If they pass, it stores today's mark and returns true.
 * checkOnMainThread then shows the dialog and keeps its continuation. The dialog's dismiss
 * listener and onActivityResult later resume it through finishDialog.
 */
package app.driver.pretask

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.activityresult.ActivityResultHandler
import consent.ConsentChecker
import app.consent.ConsentPromptDialog
import app.driver.status.AccountRepository
import app.login.AppContext
import app.tos.ConsentFlowManager
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity
import time.TimeProvider
import result.ApiResult
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import logging.Logger2
import dispatchers.AppDispatchers
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import preferences.StringPreference

class SpxCheckInPreTask(
    private val activity: MainActivity,
) : ActivityResultHandler() {

    /**
     * The key embeds the user id read at construction, so each logged-in user has their own daily
     * mark.
     */
    private val popUpTimestampStore = StringPreference(
        spName = "global",
        key = "spx_tos_pop_time_" + AppContext.getLoginState().getUserId(),
        defaultValue = ""
    )
    private var popUpTimestampMark: String by popUpTimestampStore

    private var consentDialog: ConsentPromptDialog? = null
    /**
     * Continuation of the pending checkOnMainThread call. It is null whenever no dialog is being
     * awaited.
     */
    private var resumeContinuation: Continuation<Boolean>? = null

    override val logTag: String get() = "SpxCheckInPreTask"

    /**
     * @return <Boolean> true:Need check in on main thread, false:No need
     */
    @WorkerThread
    override suspend fun prepareInBackground(): ApiResult<Boolean> {
        // Only this query is moved to the main dispatcher; the remaining checks run on the
        // caller's context.
        val canShowConsent = withContext(AppDispatchers.main()) {
            ConsentChecker.instance.canShowConsent()
        }
        if (!canShowConsent) {
            logMessage("needDo() >>> return false due to canShowConsent=$canShowConsent")
            return ApiResult.Success<Boolean>(false)
        }
        val isSignedSpx = ConsentFlowManager.instance.isSigned(ConsentType.SPX_TERM_OF_SERVICE)
        if (isSignedSpx) {
            logMessage("already sign spx tos")
            return ApiResult.Success<Boolean>(false)
        }
        Logger2.log(TAG) { "spx consent not signed" }
        // The mark has the form year, dash, day of year with no zero padding; on day 5 it ends in
        // "-5".
        val currentDay = currentDayMark()
        if (currentDay == popUpTimestampMark) {
            Logger2.log(TAG) { "already popup today, so skip" }
            return ApiResult.Success(false)
        }
        // The mark is saved before the prompt is shown, so a dismissed or cancelled prompt still
        // counts as today's showing.
        popUpTimestampMark = currentDay
        return ApiResult.Success<Boolean>(true)
    }

    /**
     * Returns 3 (logged as ignore) for the request code this task launched, and 1 (logged as
     * abort) for any other.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Int {
        logMessage("onActivityResult $requestCode $resultCode")
        // Matches the request code passed to startActivityForResult in the dialog's click
        // listener.
        if (requestCode == 2334) {
            if (resultCode == Activity.RESULT_OK) {
                ConsentFlowManager.instance.setSigned(ConsentType.SPX_TERM_OF_SERVICE)
                // Resumes the waiting check before dismissing. finishDialog clears the
                // continuation, so the dismiss listener that fires next finds nothing to resume.
                finishDialog(isCancel = true)
                consentDialog?.dismiss()
                consentDialog = null
            }
            logMessage("onActivityResult return ACTIVITY_RESULT_IGNORE")
            return 3
        }
        logMessage("onActivityResult return ACTIVITY_RESULT_ABORT")
        return 1
    }

    @MainThread
    override suspend fun checkOnMainThread(): Boolean {
        return suspendCoroutine { con ->
            consentDialog?.dismiss()
            // Runs before the new continuation is stored, so any earlier waiter is resumed with
            // true rather than left suspended.
            finishDialog(isCancel = false)
            resumeContinuation = con
            consentDialog = ConsentPromptDialog.ConsentPromptDialogBuilder()
                .setCancelable(true)
                .setDismissListener(DialogInterface.OnDismissListener {
                    finishDialog(isCancel = true)
                })
                .setClickListener(View.OnClickListener {
                    // The click only launches the consent screen; its outcome arrives later
                    // through onActivityResult.
                    activity.startActivityForResult(
                        Intent(activity, SpxConsentAcquireActivity::class.java),
                        2334
                    )
                }).build(activity)
            consentDialog?.show()
        }
    }

    /**
     * Computes year and day of year in the account's time zone, using TimeProvider's clock rather
     * than the system clock. Any exception yields an empty string.
     */
    fun currentDayMark(): String {
        return try {
            val timeZone: TimeZone = AccountRepository.localeManager.getTimeZone()
            val calendar: Calendar = Calendar.getInstance(timeZone)
            calendar.time = Date(TimeProvider.deviceInfoSource.currentTimeMillis())
            calendar.get(Calendar.YEAR).toString() + "-" + calendar.get(Calendar.DAY_OF_YEAR)
        } catch (e: Throwable) {
            ""
        }
    }

    private fun finishDialog(isCancel: Boolean) {
        // A continuation may be resumed only once. Clearing it right after makes repeated calls
        // no-ops.
        resumeContinuation?.resume(!isCancel)
        resumeContinuation = null
    }

    companion object {
        private const val TAG = "SpxCheckInPreTask"
    }
}
