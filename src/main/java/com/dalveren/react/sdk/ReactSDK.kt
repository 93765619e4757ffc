/*
 * Keeps one runtime per app name in a concurrent map, so installs are seen by lookups from any
 * thread, and reads each app's record through its runtime.
 */
package com.dalveren.react.sdk

import com.dalveren.react.sdk.log.ILog
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import java.util.concurrent.ConcurrentHashMap

/** The React apps the host has installed, each with the runtime that shows its pages. */
object ReactSDK {
    private val runtimes = ConcurrentHashMap<String, ReactRuntime>()

    @Volatile
    var log: ILog? = null
        private set

    /**
     * The log stays null until init is called.
     */
    fun init(log: ILog) {
        this.log = log
    }

    fun install(runtime: ReactRuntime) {
        // A second install under the same app name replaces the earlier runtime.
        runtimes[runtime.appRecord.appName] = runtime
    }

    @JvmStatic
    fun getAppRecord(appName: String): AppRecord? = runtimes[appName]?.appRecord

    @JvmStatic
    fun getReactRuntime(appName: String): ReactRuntime? = runtimes[appName]

    fun getAppRecords(): List<AppRecord> = runtimes.values.map { it.appRecord }
}
