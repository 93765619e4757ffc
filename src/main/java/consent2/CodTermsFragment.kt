/*
 * A consent screen for the COD terms, built on BaseConsentFragment with the terms title and the
 * configured terms URL. Agreeing or declining finishes the host with RESULT_OK or RESULT_CANCELED.
 * That happens only when the host is SpxCodConsentsAcquireActivity and is not already finishing.
 * The agreement text carries a link to a hybrid page, and the link, the agree button and the tick
 * box each report a click through TrackerUtils.
 */
package consent2

import android.app.Activity
import android.text.SpannableString
import android.view.View
import app.foreground.AppContextHolder
import app.tracker.TrackerUtils
import appconfig.AppConfigHolder
import com.google.gson.JsonObject
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxCodConsentsAcquireActivity
import com.dalveren.foody.driver.th.R
import service.ServiceLocator
import spans.AgreementSpans
import consent2.BaseConsentFragment as ToolbarFragment
import util.ActivityUtils

class CodTermsFragment : ToolbarFragment() {

    override val consentType: ConsentType = ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE

    /**
     * Both the title and the URL below are read when the fragment is constructed, from the
     * application context and the current config. A config change made later does not reach this
     * instance.
     */
    override val title: String = AppContextHolder.appContext.getString(R.string.terms)

    override val url: String = AppConfigHolder.instance.config.urls.termsUrl

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        view.findViewById<View>(R.id.iv_back).visibility = View.VISIBLE
    }

    override fun onAgreed() {
        val activity = activity
        // With any other host activity, or none, agreeing has no effect here.
        if (!ActivityUtils.isActivityFinishing(activity) && activity is SpxCodConsentsAcquireActivity) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun onDeclined() {
        val activity = activity
        // Same guard as onAgreed, so declining only finishes a SpxCodConsentsAcquireActivity.
        if (!ActivityUtils.isActivityFinishing(activity) && activity is SpxCodConsentsAcquireActivity) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    private fun trackTermsClick() {
        val params = JsonObject()
        params.addProperty("term_type", "terms_of_service")
        TrackerUtils.track(
            "foody_driver_home",
            "spx_cod_term_agreement_popup",
            "term",
            "click",
            params,
        )
    }

    override fun buildAgreementText(): SpannableString {
        // The link tracks the click, then builds the "/main/hybrid" route with the configured
        // hybridUrl. If ServiceLocator returns no IRouterService, the ?. calls skip the rest.
        return AgreementSpans.build(
            getString(R.string.spx_cod_agree_privacy_policy),
            getString(R.string.terms),
            onTermsClick = {
                trackTermsClick()
                ServiceLocator.get(IRouterService::class.java)
                    ?.build("/main/hybrid")
                    ?.putString("url", AppConfigHolder.instance.config.urls.hybridUrl)
                    ?.build()
            },
        )
    }

    override fun getAgreeLabel(): String {
        return getString(R.string.agree_lower_case)
    }

    override fun onAgreeClick() {
        TrackerUtils.track(
            "foody_driver_home",
            "spx_cod_term_agreement_popup",
            "agree",
            "click",
        )
    }

    /**
     * Tracked on every change, ticked or unticked; the checked value is not sent.
     */
    override fun onTickChanged(checked: Boolean) {
        TrackerUtils.track(
            "foody_driver_home",
            "spx_cod_term_agreement_popup",
            "tick",
            "click",
        )
    }
}
