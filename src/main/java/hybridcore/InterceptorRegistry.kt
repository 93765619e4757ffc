package hybridcore

import hybrid.config.WebConfig

/** Holds the web config that every hybrid page runs with; the app registers it at start. */
object InterceptorRegistry {
    @Volatile
    private var config = WebConfig()

    val instance: InterceptorRegistry get() = this

    fun get(): InterceptorRegistry = this

    fun registry(): InterceptorRegistry = this

    fun register(config: WebConfig) {
        this.config = config
    }

    fun config(): WebConfig = config

    fun viewFactory() = config.viewFactory

    fun interceptors() = config.interceptors

    fun urlChecker() = config.urlChecker

    fun bridgeFactory() = config.bridgeFactory

    fun appSettingInfo() = config.appSettingInfo

    fun filePickerFactory() = config.filePickerFactory
}
