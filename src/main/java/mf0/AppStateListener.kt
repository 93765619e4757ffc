package mf0

/** Told when the app comes to the foreground or goes to the background, with the page's name. */
interface AppStateListener {
    fun onForeground(activityName: String?)

    fun onBackground(activityName: String?)
}
