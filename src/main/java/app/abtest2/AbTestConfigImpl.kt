/*
 * Supplies the A/B test client with facts about the user, device and app. Each value is read fresh
 * on every call from the login state, the Build constants, the app context, the react service or
 * the global settings. Nothing is cached, so userId and loginState follow login changes as soon as
 * they happen.
 */
package app.abtest2

import android.app.Application
import android.os.Build
import com.dalveren.android.react.service.IReactService
import app.foreground.AppContextHolder
import app.login.listener.DeviceInfo
import app.login.AppContext
import app.login.LoginServiceHelper
import app.datetime.AppInfoHelper
import app.datetime.parseLongOrNull
import logging.Logger2
import mj.AbTestConfig
import mj.AbTestConstants
import locale.language.LanguageManager
import service.ServiceLocator
import app.config2.GlobalConfig

class AbTestConfigImpl : AbTestConfig {

    override fun userId (): Long {
        // Whenever parseLongOrNull gives null, the user id is reported as 0.
        val value = AppContext.LoginStateRegistry.current().getUserId().parseLongOrNull() ?: 0
        Logger2.debug("AbTestConfig"){
            "userID() >>> $value, loginType: ${LoginServiceHelper.isLoggedIn()}"
        }
        return value
    }

    override fun loginState(): Int {
        return if (LoginServiceHelper.isLoggedIn()) {
            AbTestConstants.loginStates.loggedIn()
        } else {
            AbTestConstants.loginStates.loggedOut()
        }.apply {
            Logger2.debug("AbTestConfig"){
                "loginState() >>> $this"
            }
        }
    }

    override fun osVersion(): String? {
        return Build.VERSION.RELEASE
    }

    override fun mainBundleVersion(): String {
        // "0" is reported when no react service is registered or it has no bundle version.
        return ServiceLocator.getService(IReactService::class.java)?.mainBundleVersion?.toString() ?: "0"
    }

    override fun packageName(): String {
        return AppContextHolder.getAppContext().applicationInfo?.packageName ?: ""
    }

    override fun appVersion(): String? {
        // The cast throws if the stored context is not an Application. appVersion and
        // appVersionName both return the same versionName.
        return AppInfoHelper.versionName(AppContextHolder.getAppContext() as Application)
    }

    override fun appVersionName(): String? {
        return AppInfoHelper.versionName(AppContextHolder.getAppContext() as Application)
    }

    override fun country(): String {
        return GlobalConfig.getCountry()
    }

    override fun platform(): String {
        return "Android"
    }

    override fun deviceModel(): String {
        // Manufacturer and model are joined with a space, for example "Google Pixel 7".
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    override fun appId(): Long {
        return 0
    }

    override fun deviceId(): String? {
        return DeviceInfo.id()
    }

    override fun channel(): String {
        return ""
    }

    override fun languageCode(): String {
        return LanguageManager.resolveLanguageCode()
    }
}
