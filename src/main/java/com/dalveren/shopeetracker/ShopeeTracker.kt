package com.dalveren.shopeetracker

import android.content.Context
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import app.tracking.events.TrackerEventSink
import com.dalveren.shopeetracker.config.ConfigManager
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.mmp.DDLInterface
import okhttp3.OkHttpClient
import tracker.tasks.InstallListenerTask
import tracker.tasks.UbtaWhiteListTask

/**
 * The event tracker: events that the app logs (EventLogger) are queued by type and sent in batches
 * to the tracking URL (EventSendScheduler); its remote config (ConfigManager) sets how.
 */
class ShopeeTracker private constructor(builder: Builder) {

    class Builder(val context: Context) {
        internal var trackingUrl = ""
        internal var apmsTrackingUrl = ""
        internal var configUrl = ""
        internal var monitorEnabled = false
        internal var httpClient: () -> OkHttpClient = { OkHttpClient() }
        internal var enabled = true
        internal var ddlInterface: DDLInterface? = null

        fun setTrackingUrl(url: String?) = apply { trackingUrl = url.orEmpty() }

        fun setApmsTrackingUrl(url: String?) = apply { apmsTrackingUrl = url.orEmpty() }

        fun setConfigUrl(url: String?) = apply { configUrl = url.orEmpty() }

        fun setMonitorEnabled(enabled: Boolean) = apply { monitorEnabled = enabled }

        fun setHttpClient(client: () -> OkHttpClient) = apply { httpClient = client }

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun setDDLInterface(ddl: DDLInterface?) = apply { ddlInterface = ddl }
    }

    val context: Context = builder.context.applicationContext ?: builder.context
    val trackingUrl = builder.trackingUrl
    val apmsTrackingUrl = builder.apmsTrackingUrl
    val enabled = builder.enabled
    val ddlInterface: DDLInterface? = builder.ddlInterface
    internal val httpClient = builder.httpClient

    private var trackingMetaFunction: (() -> TrackingMeta)? = null
    private val defaultMeta = TrackingMeta()

    /** The meta of the next batch, as the app's meta function builds it. */
    val trackingMeta: TrackingMeta
        get() = trackingMetaFunction?.invoke() ?: defaultMeta

    var configInstance: ShopeeTrackerConfigInterface? = null
        private set

    fun setTrackingMetaFunction(function: () -> TrackingMeta) {
        trackingMetaFunction = function
    }

    fun setConfigInstance(config: ShopeeTrackerConfigInterface) {
        configInstance = config
    }

    /** With [interrupt], every queued event is sent now; otherwise they wait for their timers. */
    fun schedule(interrupt: Boolean) {
        if (interrupt) {
            EventSendScheduler.flush()
        } else {
            EventSendScheduler.start()
        }
    }

    companion object {
        @Volatile
        private var instance: ShopeeTracker? = null

        /**
         * Only the first call sets the tracker up: the cached config and white list are read, the
         * send timer starts, the remote config is asked for and a first launch logs the install.
         */
        @JvmStatic
        @Synchronized
        fun initialize(builder: Builder) {
            if (instance != null) return
            instance = ShopeeTracker(builder)
            ConfigManager.set(builder.configUrl)
            ExecutorsManager.dataService.execute {
                ConfigManager.parseConfigFromLocal()
                UbtaWhiteListTask().run()
                EventSendScheduler.start()
                ConfigManager.asyncRequestTrackerConfig()
                InstallListenerTask().run()
                DeviceInfoManager.pendingToken?.let { TrackerEventSink().saveDeviceToken(it) }
            }
        }

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        @JvmStatic
        fun getInstance(): ShopeeTracker =
            instance ?: throw IllegalStateException("ShopeeTracker is not initialized")
    }
}
