package app.config3

import consent.ConsentChecker

/** The pages the consent prompt links to: how to consent, the terms, and whom to contact. */
data class ConsentLinks(
    val howToLink: String,
    val termsLink: String,
    val contactLink: String,
)

/** The default pages of the SPX cash-on-delivery consent: its content, its introduction and its terms. */
data class CodConsentLinks(
    val spxCodContent: String,
    val spxCodIntro: String,
    val spxCodTos: String,
)

fun ConsentChecker.codConsentLinks() = CodConsentLinks(
    spxCodContent = "https://www.rider-app.example/m/rider-spx-cod-consent?__mobile__=1&hidebar=1",
    spxCodIntro = "https://www.rider-app.example/m/rider-spx-cod-intro?__mobile__=1&hidebar=1",
    spxCodTos = "https://www.rider-app.example/m/rider-spx-cod-tc?__mobile__=1&hidebar=1",
)
