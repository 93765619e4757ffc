/* Stand-in for the A/B test SDK's config contract: the app implements it, the client sends these values with each fetch. */
package mj

interface AbTestConfig {
    fun userId(): Long
    fun loginState(): Int
    fun osVersion(): String?
    fun mainBundleVersion(): String
    fun packageName(): String
    fun appVersion(): String?
    fun appVersionName(): String?
    fun country(): String
    fun platform(): String
    fun deviceModel(): String
    fun appId(): Long
    fun deviceId(): String?
    fun channel(): String
    fun languageCode(): String
}
