/*
 * Decides whether a phone number counts as foreign by removing separators and testing it against a
 * landline and a mobile pattern taken from the app config. Each pattern is built through
 * LazyFactory.create and read through a delegated property. If reading or compiling the configured
 * pattern throws, runCatching falls back to ".*".
 */
package app.incall

import appconfig.AppConfigHolder
import logging.Logger2 as Logger
import util.LazyFactory

internal object PhoneNumberUtils {
    /**
     * With the ".*" fallback, every stripped number matches, so isForeignNumber returns false.
     */
    private val mobileRegexLazy = LazyFactory.create { runCatching { AppConfigHolder.getConfig().getServiceConfig().getPhoneRegexConfig().getMobileRegex().toRegex() }.getOrElse { ".*".toRegex() } }

    private val landLineRegexLazy =
        LazyFactory.create { runCatching { AppConfigHolder.getConfig().getServiceConfig().getPhoneRegexConfig().getLandlineRegex().toRegex() }.getOrElse { ".*".toRegex() } }

    /**
     * 以 0 开头的号码不视为国际号码；去除空白、横线和括号后，既不匹配座机正则也不匹配手机正则的号码视为国际号码
     */
    fun isForeignNumber(phoneNumber: String): Boolean {
        Logger.logD("PhoneNumberUtils") { "isForeignNumber() >>> $phoneNumber" }
        if (phoneNumber.startsWith("0")) {
            Logger.logD("PhoneNumberUtils") { "isForeignNumber() >>> false, starts with 0" }
            return false
        }
        // For example, "(12) 3-45" becomes "12345" before matching.
        val number = phoneNumber.replace("[\\s\\-()]+".toRegex(), "")
        val isLandline = landLineRegex.matches(number)
        val isMobile = mobileRegex.matches(number)
        val isForeign = !isLandline && !isMobile
        Logger.logD("PhoneNumberUtils") {
            "isForeignNumber() >>> $isForeign, " +
                "isLandline: $isLandline, isMobile: $isMobile, " +
                "landLineReg: $landLineRegex, mobileReg: $mobileRegex"
        }
        return isForeign
    }

    private val landLineRegex: Regex by landLineRegexLazy

    private val mobileRegex: Regex by mobileRegexLazy
}
