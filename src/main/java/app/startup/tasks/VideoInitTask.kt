/*
 * Installs a provider that reads the video compression config from app config on demand. It also
 * registers a LocationReporter listener: on each change, the listener passes the current order IDs
 * to the video record DAO's purgeOutdated on an IO coroutine.
 */
package app.startup.tasks

import appconfig.AppConfigHolder
import callback.NamedInitTask
import com.dalveren.foody.driver.call.CalneRiaFailedRecordDao
import dispatchers.AppDispatchers
import database.DatabaseProvider
import delivery.LocationReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2 as Logger
import video.VideoConfigRegistry

class VideoInitTask : NamedInitTask() {

    private val purgeCallback = object : LocationReporter.Listener {
        override fun onChanged() = purgeOutdatedVideos()
    }

    override fun run() {
        // 初始化视频配置
        VideoConfigRegistry.setProvider {
            // The lambda is evaluated on every provider call, so config updates are seen; each
            // call also logs the config.
            AppConfigHolder.instance.getManager().getConfig().getVideoCompressConfig().also {
                Logger.debug(tag = "VideoInitTask") { "config: $it" }
            }
        }
        LocationReporter.instance.registerCallback(purgeCallback)
        // Read only for its side effect of evaluating the property; the value is discarded.
        CalneRiaFailedRecordDao.instance.maxFailedCountLazy
    }

    companion object

    private fun purgeOutdatedVideos() {
        // IDs are collected on the calling thread before the coroutine starts; items with a null
        // order ID are dropped.
        val ids = LocationReporter.instance.getItems().mapNotNull { it.getOrderId() }

        GlobalScope.launch(AppDispatchers.io()) {
            Logger.info(tag = "VideoInitTask") { "purgeOutdatedVideos() >>> $ids" }
            // If the database or its DAO is null, nothing is purged.
            DatabaseProvider.instance.getDatabase()?.videoRecordDao()?.purgeOutdated(ids)
        }
    }
}
