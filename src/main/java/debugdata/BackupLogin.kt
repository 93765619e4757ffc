package debugdata

import android.app.Activity
import account.Logger
import app.config2.GlobalConfig
import app.login.LoginStateRegistry
import com.dalveren.android.safemode.SafeModeManager

/** Switches the mock login to the backed-up driver, country and environment, as the debug page's login dialog does. */
object BackupLogin {

    fun applyBackupLogin(activity: Activity, data: BackupLoginData) {
        Logger.setDriverId(data.driverId)
        GlobalConfig.setCountryDomain(data.country)
        GlobalConfig.setUrlEnv(data.env)
        LoginStateRegistry.setLoginState(null)
        SafeModeManager.resetSafeMode()
    }
}
