/*
 * Decides whether consents still need to be acquired and, if so, asks the user in a dialog before
 * going on. prepareInBackground returns Success(false) when ConsentChecker says consents can't be
 * shown or when ConsentFlowManager has none. Otherwise it suspends on the main dispatcher until a
 * dialog button resumes it: cancel becomes a Failure and confirm becomes Success(true).
 * checkOnMainThread then starts ConsentAcquireActivity with the consent list and marks the
 * consents shown. The dialog field keeps the last dialog, so each new prompt dismisses the old one
 * first.
 */
package app.driver.pretask

import android.content.DialogInterface
import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.activityresult.ActivityResultException
import app.activityresult.ActivityResultHandler
import dispatchers.AppDispatchers
import dialog.CellularDialog
import logging.Logger2
import app.resource.ResourceUtils
import result.ApiResult
import app.tos.ConsentFlowManager
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.consent.ui.ConsentAcquireActivity
import com.dalveren.foody.driver.th.R
import consent.ConsentChecker
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

class ConsentCheckPreTask(
    private val mainActivity: MainActivity,
) : ActivityResultHandler() {
    companion object {
        /**
         * Request code used when starting the consent activity; onActivityResult checks against
         * it.
         */
        private const val REQUEST_CODE = 2333
        /**
         * Extra key that carries the consent list to ConsentAcquireActivity.
         */
        private const val KEY_NEED_SHOW_CONSENTS = "key_need_show_consents"
    }

    /**
     * Last consent dialog built; createConsentDialog dismisses it before making a new one.
     */
    private var dialog: CellularDialog? = null

    override val logTag: String
        get() = "ConsentCheckInPreTask"

    @WorkerThread
    override suspend fun prepareInBackground(): ApiResult<Boolean> {
        // Only the canShowConsent check runs on the main dispatcher; the rest of the method stays
        // on the caller's context.
        val canShowConsent = withContext(AppDispatchers.main()) {
            ConsentChecker.canShowConsent()
        }
        when {
            !canShowConsent -> {
                logMessage("needDo() >>> return false due to canShowConsent=$canShowConsent")

                return ApiResult.Success(false)
            }

            // An empty consent list leaves nothing to acquire, so the task reports false, the same
            // as when consents can't be shown.
            ConsentFlowManager.getConsents().isEmpty() -> {
                logMessage(
                    "needDo() >>> return false due to consents=${
                        ConsentFlowManager.getConsents()
                    }"
                )
                return ApiResult.Success(false)
            }
        }

        // Suspends until one of the dialog's button handlers resumes the continuation with true or
        // false.
        val chooseContinue = withContext(AppDispatchers.main()) {
            val isOK = showConsentDialogAndAwait()
            Logger2.log("ConsentCheckInPreTask") { "user choose $isOK" }
            isOK
        }

        return when (chooseContinue) {
            // Cancelling gives a Failure, not Success(false), so a refusal stays distinct from the
            // case where there is nothing to do.
            false -> ApiResult.Failure(ActivityResultException("User canceled"))
            true -> {
                logMessage("needDo() >>> return true")
                ApiResult.Success(true)
            }
        }
    }

    @MainThread
    override suspend fun checkOnMainThread(): Boolean {
        val consentFlowManager = ConsentFlowManager

        val consents = consentFlowManager.getConsents()
        val intent = Intent(
            mainActivity,
            ConsentAcquireActivity::class.java
        )
        // The list is wrapped in an ArrayList so it fits the Serializable putExtra overload.
        intent.putExtra(KEY_NEED_SHOW_CONSENTS, ArrayList(consents))
        mainActivity.startActivityForResult(
            intent, REQUEST_CODE
        )
        // Consents are marked shown as soon as the activity is launched, without waiting for its
        // result.
        consentFlowManager.markConsentsShown()

        return true
    }

    private fun createConsentDialog(
        dialog: CellularDialog?,
        it: Continuation<Boolean>,
    ): CellularDialog {
        // Closes the previous dialog, if any, so only one consent prompt is on screen.
        dialog?.dismiss()
        // create new dialog
        return CellularDialog.Builder.MessageBuilder()
            .title(ResourceUtils.getResString(R.string.consent_unsigned_agreement_title))
            .content(
                ResourceUtils.getResString(R.string.consent_unsigned_agreement_content),
            )
            .contentGravity(17)
            .negativeButton(
                ResourceUtils.getResString(R.string.cancel),
                onClick = { dialogInterface: DialogInterface, _: Int ->
                    Logger2.log("ConsentCheckInPreTask") { "User canceled dialog" }
                    it.resumeWith(Result.success(false))
                    dialogInterface.dismiss()
                },
                canBeCanceledAndDismissed = true,
            )
            .positiveButton(
                ResourceUtils.getResString(R.string.consent_sign_up),
                onClick = { _: DialogInterface, _: Int ->
                    Logger2.log("ConsentCheckInPreTask") { "User Ok dialog" }
                    it.resumeWith(Result.success(true))
                },
                canBeCanceledAndDismissed = true,
            )
            .build(mainActivity)
    }

    /**
     * Turns the button callbacks into a suspend call that stays suspended until a handler calls
     * resumeWith.
     */
    private suspend fun showConsentDialogAndAwait() = suspendCoroutine { it: Continuation<Boolean> ->
        val dialog = createConsentDialog(this.dialog, it)
        this.dialog = dialog
        if (!dialog.isShowing()) {
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Int {
        // Returns 1 for the consent request code and 2 for any other code.
        if (requestCode == REQUEST_CODE) {
            return 1
        }
        return 2
    }
}
