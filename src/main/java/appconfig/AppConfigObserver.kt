package appconfig

/** Told each time the app config has been fetched and stored. */
interface AppConfigObserver {
    fun onConfigUpdated()
}

/** The same observer. */
typealias ConfigObserver = AppConfigObserver
