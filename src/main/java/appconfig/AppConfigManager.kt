/*
 * Holds the app's global config in memory. It restores the config from a key-value store when
 * constructed and replaces it with the result of a background network fetch. launchRequest starts
 * a coroutine that runs requestConfig, and the response goes through handleResponse. A payload
 * with an OK code is parsed with Gson, set in the atomic reference, written back to the store as
 * raw JSON, and then announced to observers. Readers go through the config getter, which falls
 * back to a default instance, and awaitConfig lets callers suspend until the most recently
 * launched fetch ends.
 */
package appconfig

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.config3.AppGlobalConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.protocol.action.Errcode
import error.monitor.ErrorMonitorReporter
import report.ErrorReporter as CrashReporter
import storage.KeyValueStoreFactory
import logging.Logger2
import dispatchers.AppDispatchers
import metrics.RestoreTimeTracker
import util.LazyFactory
import service.ServiceLocator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.net.UnknownHostException
import java.security.InvalidParameterException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Construction runs restoreConfig, so a parsable stored config is available before any fetch
 * starts.
 */
class AppConfigManager {
    companion object {
        private const val TAG = "AppConfigManager"
        private const val PREFERENCES_NAME = "App_Config"
        private const val FIELD_CONFIG_JSON_STRING = "Config_Json_String"

        // Fallback used while no config has been restored or fetched
        private val defaultConfig: AppGlobalConfig by lazy { AppGlobalConfig() }
    }

    /**
     * A concurrent queue lets observers be added or removed while a worker thread iterates it to
     * notify them; its weakly consistent iterator does not throw ConcurrentModificationException.
     */
    private val observers = ConcurrentLinkedQueue<AppConfigObserver>()

    /**
     * Null means nothing has been restored or fetched yet; the config getter maps that to
     * defaultConfig.
     */
    private val atomicAppGlobalConfig = AtomicReference<AppGlobalConfig?>(null)
    /**
     * This is declared above the init block, so it already exists when restoreConfig reads gson
     * during construction.
     */
    private val gsonLazy = LazyFactory.create { GsonBuilder().create() }
    /**
     * Only the job from the latest launchRequest is kept here; earlier jobs keep running but are
     * no longer awaited.
     */
    private var fetchJob: Job? = null

    init {
        restoreConfig()
    }

    /**
     * The contains check keeps registration idempotent: registering the same observer twice adds
     * it once and attaches one lifecycle observer, which removes it on ON_DESTROY.
     */
    fun registerObserver(observer: AppConfigObserver, owner: LifecycleOwner? = null) {
        if (!observers.contains(observer)) {
            observers.add(observer)
            owner?.lifecycle?.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroyed() {
                    unregisterObserver(observer)
                }
            })
        }
    }

    fun unregisterObserver(observer: AppConfigObserver) {
        observers.remove(observer)
    }

    @WorkerThread
    fun handleResponse(response: AppConfigResponse?): AppConfigResponse? {
        // A null body is reported with the same code, -200, that parseAndStore uses for empty data
        // and parse failures.
        if (response == null) {
            Logger2.error(TAG) { "handleConfigsResponse() >>> ${"empty http response body"}" }
            notifyError(-200, "empty http response body")
            return null
        }
        val statusCode = response.code
        // Only a non-null code equal to Errcode.OK.value leads to parsing. A null code is reported
        // as Errcode.UNKNOWN.value, and the response is returned in both branches.
        if (statusCode != null && statusCode == Errcode.OK.value) {
            parseAndStore(response)
        } else {
            notifyError(response.code ?: Errcode.UNKNOWN.value, response.message)
        }
        return response
    }

    private fun notifyError(code: Int, message: String?) {
        // Only AppConfigFailureObserver observers hear about errors, while every observer is told about
        // updates.
        observers.forEach { if (it is AppConfigFailureObserver) it.onError(code, message) }
    }

    private fun notifyConfigUpdated() {
        observers.forEach { it.onConfigUpdated() }
    }

    @WorkerThread
    private fun parseAndStore(response: AppConfigResponse) {
        val rootJsonString = response.data
        // Null or empty data stops here, before Gson is reached.
        if (rootJsonString.isNullOrEmpty()) {
            Logger2.error(TAG) { "onResponseOK() >>> ${"empty http response body"}" }
            notifyError(-200, "empty http response body")
            return
        }
        val appGlobalConfig: AppGlobalConfig? = try {
            Logger2.debug(TAG) { "onResponseOK() >>> rootJsonString=$rootJsonString" }
            gson.fromJson(rootJsonString, AppGlobalConfig::class.java)
        } catch (e: Exception) {
            val errorMessage = "JsonSyntaxException while parsing Json data:$e"
            Logger2.warn(TAG) { "onResponseOK() >>> $errorMessage" }
            notifyError(-200, errorMessage)
            CrashReporter.report(e)
            return
        }
        // fromJson can yield null, for example for the JSON literal null; the reference then stays
        // unchanged, though the raw string is still stored and observers are still notified.
        appGlobalConfig?.let {
            atomicAppGlobalConfig.set(it)
            Logger2.debug(TAG) { "onResponseOK() >>> set atomicAppGlobalConfig" }
        }
        // The raw string is persisted rather than a re-serialized object, so restoreConfig parses
        // the same text on the next start.
        val preferences = KeyValueStoreFactory.getPreferences(PREFERENCES_NAME)
        preferences.edit().apply {
            putString(FIELD_CONFIG_JSON_STRING, rootJsonString)
            apply()
            Logger2.info(TAG) { "onResponseOK() >>> edit apply" }
        }
        // Notification comes after both the in-memory set and the store edit, so an observer that
        // reads config sees the new value.
        notifyConfigUpdated()
    }

    /**
     * Both declared exceptions are caught by runCatching in requestConfigSafely.
     */
    @Throws(InvalidParameterException::class, IllegalStateException::class)
    private fun requestConfig(domain: String?, platform: Int, appVersion: String?): AppConfigResponse? {
        if (domain.isNullOrEmpty()) {
            Logger2.error(TAG) { "requestConfigs() >>> ${"Domain is empty"}" }
            throw InvalidParameterException("Domain is empty")
        }
        // A missing network service, client or API all end as a null service and the
        // IllegalStateException below.
        val client = ServiceLocator.getService(INetworkService::class.java)?.getRetrofitClient(domain)
        val service = client?.create(AppConfigApi::class.java)
        if (service == null) {
            Logger2.error(TAG) { "requestConfigs() >>> missing api service" }
            throw IllegalStateException("missing api service")
        }
        Logger2.info(TAG) {
            "requestConfigs() >>> post api service job, " +
                "domain:$domain, platform[$platform] appVersion[$appVersion]"
        }
        // execute() blocks the calling thread, so launchRequest runs this on the background
        // dispatcher. Retrofit's body() is null for unsuccessful HTTP responses, so these reach
        // the null-response path.
        val response = service.getConfigs(platform, appVersion).execute().body()
        return handleResponse(response)
    }

    /**
     * Any throwable, including one from handleResponse, becomes null here. A failure is tracked as
     * "1" and a non-null result as "0"; a null result without an exception tracks nothing.
     */
    private suspend fun requestConfigSafely(domain: String?, platform: Int, appVersion: String?): AppConfigResponse? {
        return kotlin.runCatching {
            requestConfig(domain, platform, appVersion)
        }.onFailure {
            Logger2.error(TAG) { "requestConfigsSafely() >>> Exception while requesting configs:$it" }
            // Only UnknownHostException is also sent to the crash reporter.
            if (it is UnknownHostException) {
                CrashReporter.report(it)
            }
            ErrorMonitorReporter.trackGetAppConfig("1")
        }.onSuccess {
            if (it != null) {
                ErrorMonitorReporter.trackGetAppConfig("0")
            }
        }.getOrNull()
    }

    private fun restoreConfig() {
        // Separate timestamps split the restore into a load span and a deserialize span for
        // RestoreTimeTracker.
        val start = SystemClock.elapsedRealtimeNanos()
        val jsonString = loadConfigJson()
        val loadEnd = SystemClock.elapsedRealtimeNanos()
        Logger2.debug(TAG) { "restoreAppGlobalConfig() >>> \n$jsonString" }
        val deserStart = SystemClock.elapsedRealtimeNanos()
        // A missing stored string makes Gson return null, and malformed JSON throws into
        // runCatching; in both cases the reference is left untouched.
        val appGlobalConfig = kotlin.runCatching {
            gson.fromJson(jsonString, AppGlobalConfig::class.java)
        }.getOrNull()
        val deserEnd = SystemClock.elapsedRealtimeNanos()
        RestoreTimeTracker.trackLoad(start, loadEnd)
        RestoreTimeTracker.trackDeserialize(deserStart, deserEnd)
        // Converts nanoseconds to microseconds, then divides to get milliseconds as a double:
        // 2,500,000 ns gives 2500 µs, which gives 2.5.
        val deserTime = TimeUnit.NANOSECONDS.toMicros(deserEnd - deserStart) / 1000.0
        Logger2.debug(TAG) { "restore deserialize time cost $deserTime" }
        if (appGlobalConfig != null) {
            // Never replaces a config that has already been set
            atomicAppGlobalConfig.compareAndSet(null, appGlobalConfig)
        }
    }

    suspend fun awaitConfig(): AppGlobalConfig {
        val fetchInProgress = fetchJob
        // With no fetch ever launched, this returns the restored or default config at once.
        if (fetchInProgress == null) {
            return config
        }
        awaitJob(fetchInProgress)
        return config
    }

    @VisibleForTesting
    internal suspend fun awaitJob(job: Job) {
        // A finished job needs no join. Any throwable from join is swallowed, so awaitConfig
        // always goes on to return a config.
        if (job.isCompleted || job.isCancelled) {
            return
        }
        try {
            job.join()
        } catch (ignored: Throwable) {
        }
    }

    fun launchRequest(domain: String?, platform: Int, appVersion: String?) {
        // Each call replaces fetchJob, and GlobalScope ties the job to no lifecycle.
        fetchJob = GlobalScope.launch(AppDispatchers.background()) {
            requestConfigSafely(domain, platform, appVersion)
        }
    }

    /**
     * These accessors all return the same value as config. JvmName renames this getter so it does
     * not clash on the JVM with the function getAppConfig().
     */
    @get:JvmName("appConfigValue")
    val appConfig: AppGlobalConfig get() = config

    fun getAppConfig(): AppGlobalConfig = config

    fun config(): AppGlobalConfig = config

    fun driverConfig(): AppGlobalConfig = config

    fun getConfig(): AppGlobalConfig = config

    /** Whether taken orders reach chat: the remote chat switch. */
    val hasResume: Boolean get() = config.hasResume

    /** The current config, read for its feature switches. */
    fun toggles(): AppGlobalConfig = config

    fun appConfig(): AppGlobalConfig = config

    fun getOrderConfig(): AppGlobalConfig = config

    fun getDriverConfig(): AppGlobalConfig = config

    fun getRemoteConfig(): AppGlobalConfig = config

    val configRoot: AppGlobalConfig get() = config

    /** This manager, as the start-up tasks and the benefit helpers reach it. */
    fun getManager(): AppConfigManager = this

    val repository: AppConfigManager get() = this

    /**
     * JvmName here avoids a clash between this property's getter and the function getConfig().
     */
    @get:JvmName("configValue")
    val config: AppGlobalConfig
        get() {
            val currentConfig = atomicAppGlobalConfig.get()
            return currentConfig ?: defaultConfig
        }

    private fun loadConfigJson(): String? {
        val preferences = KeyValueStoreFactory.getPreferences(PREFERENCES_NAME)
        // Returns null when nothing has been stored yet.
        return preferences.getString(FIELD_CONFIG_JSON_STRING, null)
    }

    /**
     * gsonLazy builds the Gson instance once and reuses it for both restoring and parsing fetched
     * data.
     */
    val gson: Gson
        get() = gsonLazy.value

    /** The Gson the config is parsed with. */
    fun getJson(): Gson = gson
}
