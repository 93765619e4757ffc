/*
 * Opens driver-menu destinations through the IRouterService from ServiceLocator: a driver profile
 * route, and a hybrid web page given a help URL. The help URL comes from the app config's profile
 * section, or from a built-in fallback when that section or URL is null. Each call does nothing
 * when no router service is returned.
 */
package app.driver.status

import android.content.Context
import app.user.profile.RemoteUserDataSource
import appconfig.AppConfigHolder
import com.dalveren.android.router.service.IRouterService
import service.ServiceLocator

object DriverMenuNavigator {

    /**
     * Returns a new RemoteUserDataSource on every call; nothing is cached here.
     */
    fun createMenuStatus(): RemoteUserDataSource {
        return RemoteUserDataSource()
    }

    fun openDriverProfile() {
        ServiceLocator.get(IRouterService::class.java)
            ?.build("/driver/profile")
            ?.build()
    }

    fun openHelpWebForm(context: Context) {
        val url =
            AppConfigHolder.get().config().profile()?.helpUrl() ?: DEFAULT_HELP_URL
        ServiceLocator.get(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", url)
            ?.show(context)
    }

    /**
     * Same flow as openHelpWebForm but reads the alternate help URL; both share one fallback.
     */
    fun openHelpWebFormAlt(context: Context) {
        val url =
            AppConfigHolder.get().config().profile()?.helpUrlAlt() ?: DEFAULT_HELP_URL
        ServiceLocator.get(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", url)
            ?.show(context)
    }

    private const val DEFAULT_HELP_URL =
        "https://help.example/portal/webform/e6975ede7b934b1186aa4f2dcba52083"
}
