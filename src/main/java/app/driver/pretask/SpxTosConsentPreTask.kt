/*
 * Gates a cash-on-delivery terms consent step. The background check answers true only when consent
 * can be shown, the user state reports whitelist membership, and the consent type is not yet
 * marked signed. The main-thread step then suspends on a non-cancelable web dialog whose click
 * opens the consent activity for result. onActivityResult resumes that suspension once the
 * activity returns RESULT_OK, and the two methods share resumeContinuation and consentDialog.
 */
package app.driver.pretask

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.activityresult.ActivityResultHandler
import app.consent.CodWebDialog
import app.driver.status.AccountRepository
import app.tos.ConsentFlowManager
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxCodConsentsAcquireActivity
import consent.ConsentChecker
import dispatchers.AppDispatchers
import logging.Logger2
import result.ApiResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

class SpxTosConsentPreTask(private val mainActivity: MainActivity) : ActivityResultHandler() {

    /**
     * Pending resume for checkOnMainThread. It is set there and is resumed and cleared only
     * through completeResume, so a continuation is never resumed twice.
     */
    private var resumeContinuation: Continuation<Boolean>? = null


    private var consentDialog: CodWebDialog? = null
    override val logTag get() = "SpxTosConsentPreTask"

    private companion object {
        const val REQ_CODE_CONSENT = 2335
    }

    @WorkerThread
    override suspend fun prepareInBackground(): ApiResult<Boolean> {
        // canShowConsent is evaluated on the main thread
        val canShowConsent = withContext(AppDispatchers.main) {
            ConsentChecker.canShowConsent()
        }
        if (!canShowConsent) {
            logMessage("needDo() >>> return false due to canShowConsent=$canShowConsent")
            return ApiResult.Success(false)
        }

        // A null user state counts as not whitelisted.
        if (!(AccountRepository.getUserState().value?.isInWhitelist() ?: false)) {
            logMessage("needDo() >>> return false due to not in whitelist")
            return ApiResult.Success(false)
        }
        val signedTos = ConsentFlowManager.isSigned(ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE)
        if (signedTos) {
            logMessage("already sign spx cod tos")
            return ApiResult.Success(false)
        }
        Logger2.debug("SpxTosConsentPreTask") { "spx cod consent not signed" }
        return ApiResult.Success(true)
    }

    @MainThread
    override suspend fun checkOnMainThread(): Boolean {
        return suspendCoroutine { continuation ->
            consentDialog?.dismiss()
            completeResume(false)
            resumeContinuation = continuation

            consentDialog =
                CodWebDialog.CodWebDialogBuilder()
                    .setCancelable(false)
                    .setUrl(AppConfigHolder.getInstance().config.settings.consent.url)
                    .setClickListener(View.OnClickListener {
                        mainActivity.startActivityForResult(
                            Intent(mainActivity, SpxCodConsentsAcquireActivity::class.java),
                            REQ_CODE_CONSENT
                        )
                    })
                    .build(mainActivity)
            consentDialog?.show()
        }
    }

    /**
     * Resumes with the inverse of value. The signed path passes true, so the suspended
     * checkOnMainThread returns false, while completeResume(false) makes it return true.
     */
    fun completeResume(value: Boolean) {
        resumeContinuation?.resume(!value)
        resumeContinuation = null

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Int {
        logMessage("onActivityResult $requestCode $resultCode")

        // For this request code the result is 3 whether or not consent was given. On any other
        // result code the dialog stays open and the suspension stays pending, so the user can tap
        // again.
        if (requestCode == REQ_CODE_CONSENT) {
            if (resultCode == Activity.RESULT_OK) {
                ConsentFlowManager.markSigned(ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE)
                completeResume(true)
                consentDialog?.dismiss()
                consentDialog = null
            }
            logMessage("onActivityResult return ACTIVITY_RESULT_IGNORE")
            return 3
        }

        // Any other request code returns 1 and leaves the dialog and any pending suspension
        // untouched.
        logMessage("onActivityResult return ACTIVITY_RESULT_ABORT")
        return 1
    }


}
