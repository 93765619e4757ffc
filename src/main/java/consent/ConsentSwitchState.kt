package consent

import com.dalveren.foody.driver.consent.data.ConsentStatus

/** How a consent's switch shows: the driver's answer, and whether it can be changed now. */
open class ConsentSetting(val status: ConsentStatus, val enabled: Boolean)

/** A consent whose new answer is on its way to the server: the switch shows it loading. */
class PendingConsentSetting(status: ConsentStatus) : ConsentSetting(status, false)

/** What the consent settings page binds to one switch. */
class ConsentSwitchState(val consentSetting: ConsentSetting?)
