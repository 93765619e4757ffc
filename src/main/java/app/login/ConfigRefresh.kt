package app.login

import app.config2.GlobalConfig
import app.login.listener.DeviceInfo
import appconfig.AppConfigHolder

/** Fetches the remote config again once a driver is signed in, since it is given per driver. */
internal object ConfigRefresh {
    fun reportLoginState() {
        AppConfigHolder.instance.launchRequest(GlobalConfig.foodyBaseUrl, 2, DeviceInfo.deviceId)
    }
}
