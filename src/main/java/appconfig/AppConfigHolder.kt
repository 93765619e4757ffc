package appconfig

import app.config3.AppGlobalConfig

/**
 * Holds the one [AppConfigManager] of the process, made on first use (which restores the stored
 * config), and gives its current config. Callers reach both under several names.
 */
class AppConfigHolder private constructor() {

    companion object {
        private val manager: AppConfigManager by lazy { AppConfigManager() }

        val instance: AppConfigManager
            @JvmName("instanceValue") get() = manager

        @JvmStatic
        fun getInstance(): AppConfigManager = manager

        fun instance(): AppConfigManager = manager

        fun get(): AppConfigManager = manager

        fun current(): AppConfigManager = manager

        val appConfigHolderInstance: AppConfigManager get() = manager

        fun getConfigManager(): AppConfigManager = manager

        fun getApi(): AppConfigManager = manager

        /** The fetched or restored config, or the defaults while there is none. */
        val config: AppGlobalConfig
            @JvmName("configValue") get() = manager.config

        @JvmStatic
        fun getConfig(): AppGlobalConfig = manager.config

        fun config(): AppGlobalConfig = manager.config

        fun appConfig(): AppGlobalConfig = manager.config
    }
}
