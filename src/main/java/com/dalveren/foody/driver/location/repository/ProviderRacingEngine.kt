/*
 * Races several location providers and falls back to the fused provider when no usable fix is
 * cached within 20 seconds. startRacing registers locationListener, starts the providers and
 * queues a delayed FUSED_INTERVENE message on a main-looper handler. Each non-fused fix stops
 * fused, pushes that check back and caches the fix. When the message fires, checkLocation starts
 * fused if the cache is empty or its latest fix is expired. The lazily built monitor restarts the
 * whole race each time it reports enabled, and stopRacing clears every pending message before
 * detaching the listener and stopping the providers.
 */
package com.dalveren.foody.driver.location.repository

import app.location.LocationAccessMonitor
import android.location.Location
import android.os.Handler
import android.os.Message
import androidx.annotation.AnyThread
import location.util.RacingListener
import util.LazyFactory
import location.LocationCache
import locationprovider.LocationProvider
import locationprovider.ThreadHelper
import locationcore.LocationHelper
import logging.Logger2

/**
 * Engine re-racing provider location when location availability changes
 * and intervening with the fused provider when no fresh location arrives in time
 */
internal class ProviderRacingEngine(private val dataRepository: LocationCache) {
    /**
     * Built on first getRacer call. On enabled, stopRacing runs first because startRacing returns
     * early while an intervene message is pending; without clearing it, the restart would be
     * skipped.
     */
    private val racer: Lazy<LocationAccessMonitor> = LazyFactory.create {
        LocationAccessMonitor().apply {
            addListener(object : RacingListener {
                override fun onChanged(enabled: Boolean) {
                    if (enabled) {
                        Logger2.info(TAG) { "No cache after Availability Changed, need re-racing" }
                        stopRacing()
                        startRacing()
                    }
                }
            })
        }
    }

    /**
     * Bound to the main looper, so checkLocation always runs on the main thread, whatever thread
     * scheduled the message.
     */
    private val handler: Handler =
        object : Handler(ThreadHelper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == Event.FUSED_INTERVENE.ordinal) {
                    checkLocation()
                }
            }
        }

    private val locationListener = object : LocationProvider.Listener {
        private val tag = "$TAG:LocationChangedListener"

        override fun onLocationReceived(location: Location, provider: String) {
            Logger2.debug(tag) { "onLocationReceived: <$location> from <$provider>" }
            Logger2.info(tag) { "Cache timely location <$location> from <$provider>" }

            // Fused fixes do not reset the timer, so fused keeps running once started. A non-fused
            // fix stops fused and moves the check to 20000 ms after this fix; cancelling first
            // keeps at most one message queued.
            if (provider != "fused") {
                LocationProvider.stopFused()
                cancelIntervene()
                scheduleIntervene()
            }

            // Every fix is cached, fused ones included, so checkLocation sees the newest fix from
            // any provider.
            dataRepository.cacheLocation(location, provider)
        }

        override fun onProviderDisabled(provider: String) {
            Logger2.info(tag) { "onProviderDisabled: <$provider> " }
        }
    }

    /**
     * Intervenes with the fused provider when there is no cached location
     * or the cached one is older than [ABNORMAL_TIMEOUT_MILLIS]
     */
    private fun checkLocation() {
        val locationCache = dataRepository.getLatestLocation()

        if (locationCache == null) {
            Logger2.info(TAG) {
                "No first location in time cache, start intervening for fused because it can be an abnormal device"
            }
            LocationProvider.startFused()
            return
        }

        // A cached fix that is not expired leaves fused alone, and no further check is scheduled
        // from here.
        if (LocationHelper.isLocationExpired(
                locationCache,
                ABNORMAL_TIMEOUT_MILLIS
            )
        ) {
            Logger2.info(TAG) { "Fresh location is missing for too long, restart" }
            LocationProvider.startFused()
        }
    }

    /**
     * Schedule intervening check after [ABNORMAL_TIMEOUT_MILLIS]
     *
     */
    fun scheduleIntervene() {
        Logger2.debug(TAG) { "Schedule intervening for fused" }
        // The message's what is the enum ordinal, 0. Nothing is removed first, so two calls
        // without cancelIntervene queue two checks.
        handler.sendEmptyMessageDelayed(
            Event.FUSED_INTERVENE.ordinal,
            ABNORMAL_TIMEOUT_MILLIS
        )
    }

    fun cancelIntervene() {
        Logger2.debug(TAG) { "Cancel intervening for fused" }
        handler.removeMessages(Event.FUSED_INTERVENE.ordinal)
    }

    /**
     * Start racing if it has not been started
     *
     */
    @AnyThread
    fun startRacing(): Boolean {
        // A pending intervene message is taken to mean racing is already running, so the call
        // reports true without starting anything.
        if (handler.hasMessages(Event.FUSED_INTERVENE.ordinal)) {
            return true
        }

        Logger2.info(TAG) { "Start racing monitor" }
        getRacer().startMonitoring()

        LocationProvider.addListener(locationListener)
        val results = LocationProvider.startProviders()
        Logger2.info(TAG) { "Racing result: $results" }
        // Active if at least one provider started; for example, results [false, true] count 1,
        // which gives true and schedules a check. If none started, no check is queued and false is
        // returned while the listener stays registered.
        val isRacerActive = results.count { it } != 0

        if (isRacerActive) {
            // Schedule derivative activities
            scheduleIntervene()
        }
        return isRacerActive
    }

    /**
     * Stop racing monitor and all providers
     *
     */
    @AnyThread
    fun stopRacing() {
        Logger2.info(TAG) { "Stop racing monitor" }
        getRacer().stopMonitoring()
        // A null token removes every pending message and callback on this handler, not only
        // FUSED_INTERVENE.
        handler.removeCallbacksAndMessages(null)

        LocationProvider.removeListener(locationListener)
        LocationProvider.stopProviders()
    }

    fun getRacer(): LocationAccessMonitor {
        return racer.value
    }

    enum class Event {
        FUSED_INTERVENE
    }

    companion object {
        private const val TAG = "ProviderRacingEngine"
        private const val ABNORMAL_TIMEOUT_MILLIS = 20000L
    }
}
