package consent2

import app.config3.AppGlobalConfig
import app.config3.ConsentConfig

/** The consent documents' pages, as the remote config's consent section gives them. */
class ConsentUrls(consent: ConsentConfig) {
    val termOfServiceUrl = consent.consentFood
    val privacyPolicyUrl = consent.consentPrivacyPolicy
    val spxTermsUrl = consent.consentSpx
    val sameDayTermsUrl = consent.consentSameDay
    val termsUrl = consent.consentSpxCodContent
    val hybridUrl = consent.consentSpxCodTos
}

internal val AppGlobalConfig.urls: ConsentUrls get() = ConsentUrls(consent)
