package appinfo

import app.foreground.AppContextHolder

/** When the app was first installed and last updated (epoch ms), or null before the app is set up. */
object InstallTimes {
    private fun packageInfo() = AppContextHolder.app()?.let {
        try {
            it.packageManager.getPackageInfo(it.packageName, 0)
        } catch (e: Exception) {
            null
        }
    }

    fun firstInstallTime(): Long? = packageInfo()?.firstInstallTime

    fun lastUpdateTime(): Long? = packageInfo()?.lastUpdateTime
}
