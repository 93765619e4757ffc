/*
 * Records app start timing from activity lifecycle callbacks and from calls made by the app. The
 * launch point is taken when this object is first initialised. The first onActivityCreated,
 * onActivityStarted and onActivityResumed each store one time point, and the first resume that
 * gets through its checks unregisters the callbacks. Each record, add or report call writes one
 * key into infoMap and then stores the whole map as JSON under "startInfo", so later calls keep
 * the earlier keys.
 */
package com.dalveren.foody.driver.apm.startup

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.dalveren.apm.base.gson.toJson
import java.util.concurrent.TimeUnit
import logging.Logger2 as Logger
import media.module.PreferenceStoreFactory
import timing.TimePoint
import timing.TimeProvider

/**
 * App start tracer.
 */
object AppStartTracer : Application.ActivityLifecycleCallbacks {

    private var isRegistered = false
    private var appContext: Context? = null
    /**
     * Set when the first activity is created; once true, the started and resumed spans are
     * skipped.
     */
    private var isColdStartSlow = false

    private var createdSpan: TimePoint? = null
    private var startedSpan: TimePoint? = null
    private var resumedSpan: TimePoint? = null
    /**
     * While true, all three span callbacks return early; TimeoutReporter sets it when no activity
     * has been created yet.
     */
    private var isTracingPaused = false

    /**
     * One minute in microseconds, compared with the gap between appLaunchPoint and the first
     * activity creation.
     */
    private val SLOW_START_THRESHOLD_MICROS = TimeUnit.MINUTES.toMicros(1)
    @JvmField
    val timeProvider = TimeProvider()
    /**
     * Taken once, when this object is first initialised.
     */
    private val appLaunchPoint = timeProvider.now()
    private val infoMap = mutableMapOf<String, Any>()

    /**
     * If an activity was already created, it does nothing; otherwise it pauses tracing before
     * reporting, so no span is recorded afterwards.
     */
    internal class TimeoutReporter(private val tracer: AppStartTracer) : Runnable {

        override fun run() {
            if (AppStartTracer.getCreatedSpan() == null) {
                AppStartTracer.setTracingPaused(true)

                AppStartTracer.reportAppLaunch()
            }
        }
    }

    /**
     * Registers only when the application context is an Application; otherwise isRegistered stays
     * false and a later call can try again.
     */
    @Synchronized
    fun register(context: Context) {
        if (isRegistered) {
            return
        }

        val appContext = context.applicationContext

        if (appContext is Application) {
            appContext.registerActivityLifecycleCallbacks(this)

            isRegistered = true

            this.appContext = appContext
        }
    }

    fun recordAppLaunchTimestamp() {
        Logger.debug("AppStartTrace", StartLogMessage)
        infoMap["appLaunchTimestamp"] = appLaunchPoint.timestamp()
        PreferenceStoreFactory.get().putString("startInfo", infoMap.toJson())
    }

    fun recordHomeViewWillAppear() {
        Logger.debug("AppStartTrace", HomeCreateLogMessage)
        infoMap["homeViewWillAppearTimestamp"] = timeProvider.now().currentTimestamp()
        PreferenceStoreFactory.get().putString("startInfo", infoMap.toJson())
    }

    fun reportAppLaunch() {
        Logger.debug("AppStartTrace") { "reportAppLaunch" }
        // Overwrites any value that recordAppLaunchTimestamp stored under this key with 0 and
        // keeps every other key.
        infoMap["appLaunchTimestamp"] = 0
        PreferenceStoreFactory.get().putString("startInfo", infoMap.toJson())
    }

    fun addStartInfo(key: String, value: Any) {
        Logger.debug("AppStartTrace") { "addStartInfo $key: $value" }
        infoMap[key] = value
        PreferenceStoreFactory.get().putString("startInfo", infoMap.toJson())
    }

    /**
     * Uses the context saved by register; after it runs, a later register call can add the
     * callbacks again.
     */
    @Synchronized
    fun unregister() {
        if (!isRegistered) {
            return
        }

        val appContext = this.appContext?.applicationContext

        if (appContext is Application) {
            appContext.unregisterActivityLifecycleCallbacks(this)
        }

        // Do not reset this.appContext here.

        isRegistered = false
    }

    /**
     * Only the first created activity is timed. For example, a creation 61 s after launch gives
     * 61,000,000 µs, which is more than 60,000,000, so isColdStartSlow becomes true and the launch
     * is reported.
     */
    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (isTracingPaused || createdSpan != null) {
            return
        }

        val createdTimePoint = timeProvider.now()

        createdSpan = createdTimePoint

        if (createdTimePoint != null) {
            isColdStartSlow = appLaunchPoint.durationMicros(createdTimePoint) > SLOW_START_THRESHOLD_MICROS

            if (isColdStartSlow) {
                reportAppLaunch()
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Do nothing.
    }

    override fun onActivityPaused(activity: Activity) {
        // Do nothing.
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Do nothing.
    }

    /**
     * The first resume ends tracing by removing the callbacks; when paused or slow it returns
     * first, so the callbacks stay registered.
     */
    @Synchronized
    override fun onActivityResumed(activity: Activity) {
        if (isTracingPaused || isColdStartSlow || resumedSpan != null) {
            return
        }

        resumedSpan = timeProvider.now()

        if (isRegistered) {
            unregister()
        }
    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        // Records only the first start, and only while tracing is neither paused nor slow.
        if (isTracingPaused || startedSpan != null || isColdStartSlow) {
            return
        }

        startedSpan = timeProvider.now()
    }

    override fun onActivityStopped(activity: Activity) {
        // Do nothing.
    }

    fun getAppLaunchPoint(): TimePoint {
        return appLaunchPoint
    }

    fun getCreatedSpan(): TimePoint? {
        return createdSpan
    }

    /**
     * Pausing does not unregister the callbacks.
     */
    fun setTracingPaused(isTracingPaused: Boolean) {
        this.isTracingPaused = isTracingPaused
    }

    fun getTimeProvider(): TimeProvider {
        return timeProvider
    }
}
