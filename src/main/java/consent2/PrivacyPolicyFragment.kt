/*
 * A privacy policy consent screen: BaseConsentFragment with the PRIVACY_POLICY type, its title and
 * the configured URL, read at construction. It adds no behaviour of its own.
 */
package consent2

import app.foreground.AppContextHolder
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import consent2.BaseConsentFragment as ToolbarFragment

class PrivacyPolicyFragment : ToolbarFragment() {

    override val consentType: ConsentType = ConsentType.PRIVACY_POLICY

    override val title: String =
        AppContextHolder.appContext.getString(R.string.consent_privacy_policy_title_bar_text)

    override val url: String = AppConfigHolder.instance.config.urls.privacyPolicyUrl
}
