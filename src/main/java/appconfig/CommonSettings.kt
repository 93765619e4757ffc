package appconfig

/** Told each time the app config has been fetched and stored. */
interface CommonSettings {
    fun onConfigUpdated()
}

/** The same observer. */
typealias ConfigObserver = CommonSettings
