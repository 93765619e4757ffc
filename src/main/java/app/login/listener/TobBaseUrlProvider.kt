package app.login.listener

import app.config2.GlobalConfig
import appconfig.AppConfigHolder

/**
 * Where the account web pages live: the configured login page prefix on the app's base domain
 * (for env "test" in Thailand "https://food-driver.business.accounts.test.vendor.co.th"), read at
 * each call so it follows env and country changes. When the app's host is set to a mock server
 * (GlobalConfig.setUrlMock), the pages are on that server too.
 */
object TobBaseUrlProvider {
    fun baseUrl(): Lazy<String> = lazyOf(
        GlobalConfig.getFoodyBaseUrl().takeUnless { it.startsWith("https://foody.") }?.trimEnd('/')
            ?: "https://${AppConfigHolder.config.loginPageUrlPrefix}${GlobalConfig.baseDomain}"
    )
}
