package benefit.util

import app.config3.AppGlobalConfig
import app.config3.BenefitConfig
import appconfig.AppConfigManager

/** The remote config values that the benefit helpers read. */
internal val AppConfigManager.repository: AppConfigManager get() = this

/** The benefit home page's address; empty opens the native home page. */
internal val BenefitConfig.homeUrl: String get() = pageUrl

/** Links that open in another app rather than in the app's web page. */
internal val AppGlobalConfig.universalLinks get() = universalLinkWhiteList
