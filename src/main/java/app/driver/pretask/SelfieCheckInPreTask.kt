/*
 * Gates a selfie check-in step. A background query decides whether a selfie is needed, and the
 * main-thread step only sends selfieEvent=true to the React Native side. The capture flow itself
 * is started separately by startSelfieTask under request code 666. When that flow returns,
 * onActivityResult reads the result extra, sends selfieEvent=false for extra values 1 and 3, and
 * maps the outcome to an integer code.
 */
package app.driver.pretask

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.activityresult.ActivityResultHandler
import app.driver.status.AccountRepository
import slc.AutoAcceptService
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import logging.Logger2
import result.ApiResult
import security.SecurityService
import service.ServiceLocator

class SelfieCheckInPreTask(private val mainActivity: MainActivity) : ActivityResultHandler() {
    private val taskName = "SelfieCheckInPreTask"
    override val logTag: String get() = taskName

    /**
     * Wraps whatever SecurityService.checkSelfie returns for trigger type 1 in a success; this
     * method itself never produces a failure result.
     */
    override suspend fun prepareInBackground(): ApiResult<Boolean> {
        val needDo = SecurityService.checkSelfie(CHECKIN_SLC_TYPE_CHECKIN)
        Logger2.log(taskName) { "needDo() >>> $needDo" }
        return ApiResult.Success(needDo)
    }

    /**
     * Does not launch the capture here. It only emits the event, skipped silently if no
     * IReactService is registered, and always returns true.
     */
    override suspend fun checkOnMainThread(): Boolean {
        ServiceLocator.get(IReactService::class.java)?.emitEventToRN(EVENT_SELFIE, true)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Int {
        var result = 0
        // Results for other request codes and cancelled or failed launches both return 2 without
        // reading the intent.
        if (requestCode != REQ_CODE_SLC) {
            Logger2.log(taskName) { "onActivityResult-->requestCode($requestCode) != $REQ_CODE_SLC" }
            result = 2
            return result
        }
        if (resultCode != Activity.RESULT_OK) {
            Logger2.log(taskName) { "onActivityResult-->resultCode($resultCode) != RESULT_OK(-1) return" }
            result = 2
            return result
        }

        // The outcome is decided by the SLC result carried in the intent
        result = intent?.getIntExtra(EXTRA_SLC_RESULT, -1) ?: -1
        Logger2.log(taskName) { "onActivityResult() >>> Slc result: $result" }
        when (result) {
            1 -> {
                ServiceLocator.get(IReactService::class.java)?.emitEventToRN(EVENT_SELFIE, false)
                ToastUtil.show(
                    mainActivity,
                    mainActivity.getString(R.string.selfie_success_tip),
                    0,
                    ToastUtil.ToastIconType.SUCCESS
                )
                return 1
            }
            3 -> {
                ServiceLocator.get(IReactService::class.java)?.emitEventToRN(EVENT_SELFIE, false)
                // The repository write is suspending, so it runs on the activity's lifecycle scope
                // while this method returns 2 at once; lifecycleScope cancels it if the activity
                // is destroyed first.
                mainActivity.lifecycleScope.launch {
                    AccountRepository.setSelfieDone(false)
                }
                return 2
            }
        }
        return 3
    }

    fun startSelfieTask() {
        val slcTask = SlcTask(triggerType = CHECKIN_SLC_TYPE_CHECKIN)
        AutoAcceptService.instance.startSlc(mainActivity, REQ_CODE_SLC, slcTask)
    }

    companion object {
        private const val REQ_CODE_SLC = 666
        private const val EVENT_SELFIE = "selfieEvent"
        private const val CHECKIN_SLC_TYPE_CHECKIN = 1
        private const val EXTRA_SLC_RESULT = "K_SLC_RESULT"
    }
}
