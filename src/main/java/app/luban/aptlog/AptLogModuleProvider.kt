/*
 * Resolves the AptLogModuleApi in three steps: the service locator first, then the factory held in
 * the service registry, and finally a new AptLogModuleImpl. Errors thrown by the locator are
 * always swallowed.
 */
package app.luban.aptlog

import com.dalveren.luban.api.aptlog.AptLogModuleApi
import service.ServiceLocator
import app.service.ServiceRegistry
import app.foreground.AppContextHolder as AppContext
import luban.aptlog.AptLogModuleImpl

class AptLogModuleProvider : ApiProvider<AptLogModuleApi>() {
  override fun api(): AptLogModuleApi {
    var api: AptLogModuleApi? = null
    try {
      api = ServiceLocator.get(AptLogModuleApi::class.java)
    } catch (t: Throwable) {
    }
    if (api == null) {
      // In strict mode, a missing or mismatched registry entry throws. Otherwise, registry errors
      // are ignored and the fallback is used.
      if (AppContext.strictMode) {
        api = ServiceRegistry.services[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
            ?: throw RuntimeException("get ${AptLogModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
      } else {
        try {
          api = ServiceRegistry.services[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
        } catch (t: Throwable) {
        }
      }
    }
    // Every call that finds no instance builds a fresh default, so the fallback instances are not
    // shared.
    return api ?: AptLogModuleImpl()
  }
}
