/*
 * A consent screen for the same-day terms, with the back arrow hidden. Agreeing finishes the host
 * with RESULT_OK and then emits a "spxSameDayTrainingFinished" event with an empty JSON object
 * through IReactService. Declining or cancelling finishes the host with RESULT_CANCELED.
 */
package consent2

import android.app.Activity
import android.view.View
import app.foreground.AppContextHolder
import appconfig.AppConfigHolder
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import service.ServiceLocator
import consent2.BaseConsentFragment as ToolbarFragment
import util.ActivityUtils

class SameDayTermsFragment : ToolbarFragment() {

    override val consentType: ConsentType = ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE

    override val title: String =
        AppContextHolder.appContext.getString(R.string.consent_term_of_service_title_bar_text)

    override val url: String = AppConfigHolder.instance.config.urls.sameDayTermsUrl

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        arguments

        view.findViewById<View>(R.id.iv_back).visibility = View.GONE
    }

    override fun onAgreed() {
        finishWithResult(Activity.RESULT_OK)
        // Emitted even when there was no activity or it was already finishing, so no result was
        // set.
        ServiceLocator.get(IReactService::class.java)?.emitEventToRN(
            "spxSameDayTrainingFinished",
            (JsonObject()).toJson(),
        )
    }

    /**
     * Accepts any host activity. Without an attached activity, or with one already finishing,
     * nothing is set or finished.
     */
    private fun finishWithResult(resultOk: Int) {
        val activity = activity
        activity ?: return
        if (ActivityUtils.isActivityFinishing(activity)) return
        activity.setResult(resultOk)
        activity.finish()
    }

    override fun onDeclined() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    override fun onCancelled() {
        finishWithResult(Activity.RESULT_CANCELED)
    }
}
