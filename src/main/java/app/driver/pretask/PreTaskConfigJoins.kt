package app.driver.pretask

import app.config3.AppGlobalConfig

/** The remote settings the SPX COD terms pre-task reads its consent page from. */
internal class SpxTosSettings(val consent: SpxTosConsentLink)

/** The page of the SPX COD terms of service. */
internal class SpxTosConsentLink(val url: String)

internal val AppGlobalConfig.settings: SpxTosSettings
    get() = SpxTosSettings(SpxTosConsentLink(consent.consentSpxCodTos))
