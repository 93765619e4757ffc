/*
 * A consent screen for the SPX terms, with the back arrow shown. Agreeing or declining sets
 * RESULT_OK or RESULT_CANCELED and finishes the host. That happens only when the host is
 * SpxConsentAcquireActivity and is not already finishing; with any other host, both actions do
 * nothing here.
 */
package consent2

import android.app.Activity
import android.view.View
import app.foreground.AppContextHolder
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity
import com.dalveren.foody.driver.th.R
import consent2.BaseConsentFragment as ToolbarFragment
import util.ActivityUtils

class SpxTermsFragment : ToolbarFragment() {

    override val consentType: ConsentType = ConsentType.SPX_TERM_OF_SERVICE

    override val title: String = AppContextHolder.appContext.getString(R.string.spx_instant_tos)

    /**
     * The title and URL are read once, at construction, from the application context and the
     * config current at that time.
     */
    override val url: String = AppConfigHolder.instance.config.urls.spxTermsUrl

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        view.findViewById<View>(R.id.iv_back).visibility = View.VISIBLE
    }

    override fun onAgreed() {
        val activity = activity
        if (!ActivityUtils.isActivityFinishing(activity) && activity is SpxConsentAcquireActivity) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun onDeclined() {
        val activity = activity
        if (!ActivityUtils.isActivityFinishing(activity) && activity is SpxConsentAcquireActivity) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
