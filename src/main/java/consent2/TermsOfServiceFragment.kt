/*
 * A general terms of service screen: BaseConsentFragment with the TERM_OF_SERVICE type, the shared
 * terms title and the configured URL. It adds no handling of agree or decline itself.
 */
package consent2

import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import app.foreground.AppContextHolder
import appconfig.AppConfigHolder
import consent2.BaseConsentFragment as ToolbarFragment

class TermsOfServiceFragment : ToolbarFragment() {

    override val consentType: ConsentType = ConsentType.TERM_OF_SERVICE

    override val title: String =
        AppContextHolder.appContext.getString(R.string.consent_term_of_service_title_bar_text)

    override val url: String = AppConfigHolder.instance.config.urls.termOfServiceUrl
}
