package hybrid.config

/** The app's settings hybrid pages run with; the app answers only those it has. */
interface AppSettingInfo {
    fun getAppId(): String = ""

    /** The user agent of hybrid pages; null keeps the web view's own. */
    fun getUserAgent(): String? = null
}
