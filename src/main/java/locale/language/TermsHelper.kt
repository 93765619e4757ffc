package locale.language

import app.config2.GlobalConfig
import com.dalveren.android.router.service.IRouterService
import service.ServiceLocator

/** Opens the terms of service: the hub drivers' terms for a hub driver, the general ones otherwise. */
class TermsHelper {
    fun termsUrl(isHubDriver: Boolean): String =
        GlobalConfig.getFoodyBaseUrl() + if (isHubDriver) "terms/hub-driver" else "terms/driver"

    fun showTerms(isHubDriver: Boolean) {
        ServiceLocator.get(IRouterService::class.java)?.build("/main/hybrid")
            ?.putString("url", termsUrl(isHubDriver))
            ?.build()
    }
}
