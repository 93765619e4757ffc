package tracker

import account.MockLoginDriver
import android.app.Activity
import app.badge.core.BadgeProcessor
import badge.BadgeManager
import app.config2.GlobalConfig
import app.login.LoginStateRegistry
import com.dalveren.android.safemode.SafeModeManager
import debugdata.BackupLoginData
import pagetracking.PageTracking

/** A page that reports itself to page tracking. */
interface ViewTracker {
    fun getPageTracking(): PageTracking

    /** The screens reach the app's tracking parts through this. */
    companion object {
        /**
         * Switches the mock login to the backed-up driver, country and environment, as the debug
         * page's login dialog does.
         */
        fun applyBackupLogin(activity: Activity, data: BackupLoginData) {
            MockLoginDriver.setDriverId(data.driverId)
            GlobalConfig.setCountryDomain(data.country)
            GlobalConfig.setUrlEnv(data.env)
            LoginStateRegistry.setLoginState(null)
            SafeModeManager.resetSafeMode()
        }

        internal val instance: SettingTrackingParts get() = SettingTrackingParts
    }
}

/** What the settings screen reaches of the app's tracking parts: its badge. */
internal object SettingTrackingParts {
    fun component(): SettingTrackingParts = this

    fun badgeManager(): BadgeProcessor = BadgeManager.settingBadge()
}
