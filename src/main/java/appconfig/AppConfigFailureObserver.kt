package appconfig

/** An app config observer that is also told when a fetch fails, with its code and message. */
interface AppConfigFailureObserver : AppConfigObserver {
    fun onError(code: Int, msg: String?)
}

/** The same observer. */
typealias ConfigListener = AppConfigFailureObserver
