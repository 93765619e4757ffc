/*
 * Turns prefetch lifecycle callbacks into log lines and analytics events. Each callback logs
 * first. Then, only if PerformanceTracker.isTrackingEnabled(trackingSwitch) is true, it sends a
 * TrackerUtils "impression" event under "foody_driver_home", usually with a PrefetchEventData
 * payload built from the API's hostAndPath. Start, cache-hit and failure also report a
 * BizNameTracker event. Disabled-by-config only logs. Failures reduce the throwable to one integer
 * code, which feeds both the log message and the tracked payload.
 */
package driver.prefetch

import app.network.cache.CachedApi
import app.tracker.BizNameTracker
import app.tracker.TrackerUtils
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import com.dalveren.foody.driver.tracker.nonbizapitracker.consts.BizName
import errors.PrefetchErrorMessages
import errors.PrefetchException
import listeners.PrefetchListener
import logging.Logger2

/**
 * trackingSwitch is passed to PerformanceTracker.isTrackingEnabled inside every callback, so
 * whether to track is decided per event rather than once at construction.
 */
class PrefetchEventListener(private val trackingSwitch: Int) : PrefetchListener {

    companion object {
        private const val TAG = "PrefetchEventListener"
    }

    override fun onPrefetchStart(api: CachedApi) {
        Logger2.debug(TAG) { "onPrefetchStart() >>> $api" }
        // Logging runs before this check, so log lines appear even when tracking is off.
        if (PerformanceTracker.isTrackingEnabled(this.trackingSwitch)) {
            TrackerUtils.track(
                "foody_driver_home",
                eventName = "prefetch_sent",
                eventCategory = "impression",
                customId = PrefetchEventData(api = api.hostAndPath).toJsonObj()
            )
            // This send event pairs with the hit event in onApiCacheHit. The success and wasted
            // callbacks report only to TrackerUtils and send nothing to BizNameTracker.
            BizNameTracker.track(BizName.BUYER_PREFETCH_SEND, "", api.hostAndPath)
        }
    }

    override fun onPrefetchSuccess(api: CachedApi) {
        Logger2.debug(TAG) { "onPrefetchSuccess() >>> $api" }
        if (PerformanceTracker.isTrackingEnabled(this.trackingSwitch)) {
            TrackerUtils.track(
                "foody_driver_home",
                eventName = "prefetch_success",
                eventCategory = "impression",
                customId = PrefetchEventData(api = api.hostAndPath).toJsonObj()
            )
        }
    }

    override fun onPrefetchFailed(api: CachedApi, e: Throwable?) {
        // Any failure other than a PrefetchException is reported with code 3001
        val errCode = if (e is PrefetchException) e.errorCode else 3001

        // The message is looked up from the resolved code, so a null throwable or any throwable
        // other than a PrefetchException always logs the message for 3001.
        Logger2.error(TAG) { "onPrefetchFailed() >>> $api, e: $e, msg: ${PrefetchErrorMessages.messageOf(errCode)}" }
        if (PerformanceTracker.isTrackingEnabled(this.trackingSwitch)) {
            TrackerUtils.track(
                "foody_driver_home",
                eventName = "prefetch_failed",
                eventCategory = "impression",
                customId = PrefetchEventData(
                    api = api.hostAndPath,
                    error = errCode
                ).toJsonObj()
            )
            // Prefetch error codes starting with "1" are tracked as build failures
            if (e is PrefetchException && errCode.toString().startsWith("1")){
                // For example, a PrefetchException with code 1004 renders as "1004", which starts
                // with "1", so it is tracked here. Code 2001, or any other throwable (code 3001),
                // goes to the else branch. A negative code such as -1 renders as "-1" and also
                // falls to the else branch.
                BizNameTracker.track(BizName.BUYER_PREFETCH_BUILD_FAILED, "", api.hostAndPath)
            }else{
                BizNameTracker.track(BizName.BUYER_PREFETCH_FAILED, "", api.hostAndPath)
            }
        }
    }

    override fun onPrefetchWasted(api: CachedApi) {
        Logger2.info(TAG) { "onPrefetchWasted() >>> $api" }
        if (PerformanceTracker.isTrackingEnabled(this.trackingSwitch)) {
            TrackerUtils.track(
                "foody_driver_home",
                eventName = "prefetch_wasted",
                eventCategory = "impression",
                customId = PrefetchEventData(api = api.hostAndPath).toJsonObj()
            )
        }
    }

    /**
     * This callback takes no API, so its tracked event carries no customId payload.
     */
    override fun onPrefetchDowngrade() {
        Logger2.info(TAG) { "onPrefetchDisabledByServer() >>> " }
        if (PerformanceTracker.isTrackingEnabled(this.trackingSwitch)) {
            TrackerUtils.track(
                "foody_driver_home",
                eventName = "prefetch_downgrade",
                eventCategory = "impression"
            )
        }
    }

    /**
     * Only logs. No tracking event is sent for this callback, whatever the switch says.
     */
    override fun onPrefetchDisabledByConfig(api: CachedApi) {
        Logger2.info(TAG) { "onPrefetchDisabledByConfig() >>> $api" }
    }

    override fun onApiCacheHit(api: CachedApi) {
        Logger2.verbose(TAG) { "onApiCacheHit() >>> $api" }
        if (PerformanceTracker.isTrackingEnabled(this.trackingSwitch)) {
            TrackerUtils.track(
                "foody_driver_home",
                eventName = "prefetch_hit",
                eventCategory = "impression",
                customId = PrefetchEventData(api = api.hostAndPath).toJsonObj()
            )
            BizNameTracker.track(BizName.BUYER_PREFETCH_HIT, "", api.hostAndPath)
        }
    }
}
