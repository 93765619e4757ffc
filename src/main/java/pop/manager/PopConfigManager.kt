/*
 * Keeps an in-memory map from pop name to PopConfig. init fills it from stored configs first, then
 * overlays the configs in the current app config, then registers an observer so that each later
 * app-config update overlays them again. Because the cache is loaded first, fetched values replace
 * cached ones for the same name. Every update keeps the priority already held for a name.
 */
package pop.manager

import appconfig.AppConfigHolder
import appconfig.AppConfigObserver
import com.dalveren.android.popmanager.config.PopConfig
import com.dalveren.android.popmanager.config.PopPriority
import java.util.concurrent.ConcurrentHashMap
import logging.Logger2
import json.JsonConverter
import popconfig.PopConfigStorage
import util.LazyFactory

object PopConfigManager {

    /**
     * The map is only created the first time mapConfigs is read.
     */
    private val sLazyConfigMap = LazyFactory.create { ConcurrentHashMap<String, PopConfig>() }

    private class PopConfigRefreshCallback : AppConfigObserver {
        override fun onConfigUpdated() {
            fetchPopConfigs()
        }
    }

    fun init() {
        loadCachedConfigs()
        fetchPopConfigs()
        registerCallback()
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect later lookups.
     */
    fun getConfigMap(): ConcurrentHashMap<String, PopConfig> {
        return mapConfigs
    }

    private fun loadCachedConfigs() {
        val configs: List<PopConfig> = PopConfigStorage.getPopConfigs()
        for (config in configs) {
            mapConfigs[config.popName] = config
        }
    }

    private fun fetchPopConfigs() {
        val popConfigs = AppConfigHolder.getInstance().config.popConfigs
        Logger2.d(TAG) { "[updatePopConfig] ${JsonConverter.toJson(popConfigs)}" }
        updateConfigs(popConfigs)
    }

    /**
     * Each call adds a new observer, so calling init twice makes every config update run
     * fetchPopConfigs twice.
     */
    private fun registerCallback() {
        AppConfigHolder.getInstance().registerObserver(PopConfigRefreshCallback())
    }

    private val mapConfigs: ConcurrentHashMap<String, PopConfig>
        get() = sLazyConfigMap.value

    /** Adds or updates the show rules of [popConfigList] (as [updateConfigs]). */
    fun addPopConfigs(popConfigList: List<PopConfig>) = updateConfigs(popConfigList)

    /**
     * Names missing from the list keep their current entry. The priority of the incoming config is
     * never used. A new name gets LOW, and a known name keeps its old priority. For example, an
     * entry held at HIGH and then updated with a new interval stays HIGH with the new interval,
     * while its other limits and dates all come from the update.
     */
    fun updateConfigs(popConfigList: List<PopConfig>) {
        for (updatedConfig in popConfigList) {
            Logger2.d(TAG) { "[updateConfig] ${JsonConverter.toJson(updatedConfig)}" }

            // Update config map
            val oldConfig = mapConfigs[updatedConfig.popName]
            val finalConfig =
                if (oldConfig == null) {
                    PopConfig(
                        updatedConfig.popName,
                        PopPriority.LOW,
                        updatedConfig.isFrequencyLimit,
                        updatedConfig.countOfDay,
                        updatedConfig.interval,
                        updatedConfig.totalCount,
                        updatedConfig.beginDate,
                        updatedConfig.endDate
                    )
                } else {
                    PopConfig(
                        oldConfig.popName,
                        oldConfig.priority,
                        updatedConfig.isFrequencyLimit,
                        updatedConfig.countOfDay,
                        updatedConfig.interval,
                        updatedConfig.totalCount,
                        updatedConfig.beginDate,
                        updatedConfig.endDate
                    )
                }
            mapConfigs[updatedConfig.popName] = finalConfig
        }
    }

    private const val TAG = "PopConfigManager"
}
