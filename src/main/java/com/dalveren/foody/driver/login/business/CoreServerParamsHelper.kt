package com.dalveren.foody.driver.login.business

import app.config2.GlobalConfig

/** Parameters the app sends its servers about itself. */
object CoreServerParamsHelper {
    /** The country the app serves, as an upper-case code ("TH"). */
    fun getCountryCode(): String = GlobalConfig.getCountry().uppercase()
}
