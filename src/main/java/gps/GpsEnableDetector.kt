/*
 * Watches whether GPS is on and reacts when a driver turns it off. The providers-changed
 * broadcast, each activity resume and regained connectivity all call notifyGpsChanged, which
 * queues a timestamp into an unlimited channel. One coroutine started by register drains that
 * channel on the main dispatcher and runs syncGpsState under a mutex, so checks run one after
 * another. When GPS is on, location monitoring starts for logged-in users and the activate popup
 * is cleared. When GPS is off, refreshGpsState either shows the activate popup or checks the
 * driver out on the server, then a checkout dialog or a notification follows and the React Native
 * pages are told. The flags activatePending, stateChanged, monitoringEnabled and lastGpsEnabled
 * carry state from one check to the next.
 */
package gps

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.aop.AopHelper
import app.datetime.parseIntOrNull
import app.driver.dto.check
import app.driver.status.AccountRepository
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.login.AppContext
import app.notification.NullUriNotifyHandler
import app.resource.getResString
import app.startup.tasks.ServiceHolder
import dispatch.DialogDispatcher
import popup.PopRequest
import connectivity.ConnectivityListener
import connectivity.ListenerRegistry
import chat2.NotificationData
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.driver.th.R
import result.ApiResult
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import location.util.LocationUtils
import media.module.PreferenceStore
import media.module.PreferenceStoreFactory
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.user.profile.RemoteUserDataSource
import com.dalveren.android.react.service.IReactService
import com.google.gson.JsonObject
import popcore.ConfirmDialog
import service.ServiceLocator

private const val TAG = "GPSEnableDetector"
/**
 * Tag of the checkout PopRequest; CheckoutDialogLog logs under the same text.
 */
private const val TAG_GPS_CHECKOUT = "GPSCheckout"
private const val TAG_ACTIVATE = "GPSActivate"
/**
 * Key read from the per-driver PreferenceStore by cityId.
 */
private const val VN_DRIVER_CITY_ID = "vn_driver_city_id"

/**
 * Implements ConnectivityListener so that ListenerRegistry, once register adds it, calls
 * onChanged.
 */
object GpsEnableDetector : ConnectivityListener {
    val instance: GpsEnableDetector get() = this


    // 多線程的檢測
    private val mutex: Mutex by fastLazy { Mutex() }
    /**
     * Set after a successful server checkout. While it stays true, each sync ends by showing the
     * checkout dialog. It is cleared only when a sync finds GPS on.
     */
    private var activatePending: Boolean = false
    /**
     * Set only when a sync sees GPS go from on to off. showActivatePopup consumes it, so
     * gpsTurnedOff is emitted once per such change.
     */
    private var stateChanged: Boolean = false
    /**
     * Cleared by disable. notifyGpsChanged then drops events, and a sync already running stops
     * after its read.
     */
    private var monitoringEnabled: Boolean = true
    /**
     * Starts true, so a first sync that finds GPS off counts as a change and sets stateChanged.
     */
    private var lastGpsEnabled: Boolean = true
    /**
     * Unlimited capacity means trySend does not fail for lack of room. The timestamps are never
     * read; each item only wakes one sync.
     */
    private val gpsChannel: Channel<Long> = Channel(Channel.UNLIMITED)
    /**
     * Activate dialogs are pushed here, while checkout dialogs use a separate dispatcher, so each
     * kind can be cleared alone.
     */
    private val activatePopManager: DialogDispatcher by fastLazy {
        DialogDispatcher()
    }
    private val checkoutPopManager: DialogDispatcher by fastLazy {
        DialogDispatcher()
    }

    private val isFeatureEnabled: Boolean by fastLazy { true }

    /**
     * Null when the login state holds a blank driver id, so cityId falls back to 0.
     */
    private val driverId: String? get() = AppContext.loginState().driverId.takeIf { it.isNotBlank() }


    /**
     * Yields 0 when there is no driver id or the stored value is missing or gives null from
     * parseIntOrNull. A stored "12" yields 12.
     */
    val cityId: Int
        get() {
            return driverId?.let {
                val preferenceStore: PreferenceStore = PreferenceStoreFactory.create(it)
                preferenceStore.getString(VN_DRIVER_CITY_ID)?.parseIntOrNull()
            } ?: 0
        }

    /**
     * Does nothing in the background; refreshGpsState posts a notification for that case instead.
     * awaitActivity suspends until an activity is available. The dispatcher is cleared before
     * show, so a dialog it still holds from an earlier sync is dropped first.
     */
    @MainThread
    private suspend fun showGpsCheckoutDialog() {
        if (!ForegroundTracker.isForeground) {
            return
        }

        Logger2.info(TAG) { "[showCheckoutPop] in foreground" }

        ChatSession.reset()

        PopRequest(
            tag = TAG_GPS_CHECKOUT,
            data = ConfirmDialogInfo(
                title = getResString(R.string.gps_noti_title),
                cancelMode = 3,
                content = getResString(R.string.gps_off_content),
                confirmText = getResString(R.string.gps_dialog_button),
                buttonStyle = 2
            ),
            force = false,
            callback = CheckoutDialogLog(),
            activity = ForegroundTracker.awaitActivity()
        ).also {
            checkoutPopManager.clear()
            checkoutPopManager.show(it)
        }
    }

    @MainThread
    private fun showGpsNotification() {
        Logger2.info(TAG) { "[showNotification]" }

        val notificationData = NotificationData<Any>(
            title = getResString(R.string.gps_noti_title),
            content = getResString(R.string.gps_noti_content)
        )
        NullUriNotifyHandler.handle(notificationData)
    }

    /**
     * Location type 1 only asks the driver to turn GPS on, with no checkout. Any other type checks
     * the driver out on the server. On success it notifies if backgrounded, sets activatePending
     * and emits gpsCheckedOut. On failure it falls back to the activate popup.
     */
    @MainThread
    private suspend fun refreshGpsState() {
        when (LocationUtils.getLocationType()) {
            1 -> {
                Logger2.debug(TAG) { "workStatus is not working" }
                showActivatePopup()
                return
            }

            else -> {
                Logger2.info(TAG) { "[autoCheckout] start" }
                // The checkout is a network call, so it runs on the IO dispatcher and the main
                // thread is not blocked.
                val fetchResult = withContext(AppDispatchers.io()) {
                    GpsStateFetcher()
                }
                when (fetchResult) {
                    is ApiResult.Success -> {
                        val isForeground = ForegroundTracker.isForeground
                        Logger2.info(TAG) {
                            "[autoCheckout] success, isForeground = $isForeground"
                        }

                        if (!isForeground) {
                            showGpsNotification()
                        }

                        // syncGpsState reads this right after this method returns, so the checkout
                        // dialog appears in the same sync.
                        activatePending = true
                        GpsFeatureNotifier.notifyChanged()
                    }

                    else -> {
                        Logger2.error(TAG) {
                            "[autoCheckout] failed, result = $fetchResult"
                        }
                        showActivatePopup()
                    }
                }
            }
        }
    }


    /**
     * Runs as one locked unit, so a second sync cannot interleave its flag updates with this one.
     * Example: with lastGpsEnabled true and a reading of false, hasChanged is true, stateChanged
     * is set and refreshGpsState runs.
     */
    @AnyThread
    private suspend fun syncGpsState() {
        // 狀態同步，判斷有無 activate
        Logger2.debug(TAG) { "[syncGpsState] start" }
        // 鎖住這個動作
        mutex.withLock {
            val currentGpsState = withContext(AppDispatchers.ioDispatcher()) { SyncFetchLambda() }
            // Checked after the read because disable can run on the main thread while this
            // coroutine is suspended in withContext.
            if (!monitoringEnabled) {
                Logger2.debug(TAG) { "[syncGpsState] monitoring disabled" }
                return@withLock
            }
            // GPS狀態改變
            val hasChanged = lastGpsEnabled != currentGpsState
            lastGpsEnabled = currentGpsState
            if (hasChanged) {
                Logger2.info(TAG) {
                    "gps enabled changed: $currentGpsState"
                }
            }
            Logger2.debug(TAG) { "gps enabled: $currentGpsState" }

            if (currentGpsState) {
                // Location monitoring is started only for a logged-in account; the popup cleanup
                // below runs either way.
                if (AccountRepository.isLoggedIn().check()) {
                    ServiceHolder.getLocationBinder()?.let { binder ->
                        binder.startMonitoring()
                    }
                }
                // Clearing here keeps the checkout dialog from showing once GPS is back on.
                activatePending = false
                clearActivatePop()
            } else {
                // Repeated off readings leave stateChanged alone, so React Native is told about a
                // turn-off only once.
                if (hasChanged) {
                    stateChanged = true
                }
                refreshGpsState()
            }
            Logger2.debug(TAG) { "[syncGpsState] check checkout pop" }
            // Reached on the off path after a checkout, and again on every later sync while GPS
            // stays off.
            if (activatePending) {
                showGpsCheckoutDialog()
            }
        }

    }

    /**
     * Events are dropped, not queued, while disabled. enable does not start a check itself; the
     * next resume, broadcast or reconnect does.
     */
    @MainThread
    fun disable() {
        Logger2.debug(TAG) { "disable" }
        monitoringEnabled = false

        clearActivatePop()
        clearCheckoutPop()
    }

    @MainThread
    fun enable() {
        Logger2.debug(TAG) { "enable" }
        monitoringEnabled = true
    }

    /**
     * Only regaining a connection triggers a recheck. Losing one is logged and ignored.
     */
    override fun onChanged(isConnected: Boolean) {
        Logger2.info(TAG) {
            "onChanged $isConnected"
        }
        if (isConnected) {
            notifyGpsChanged()
        }
    }

    @MainThread
    private fun clearActivatePop() {
        activatePopManager.clear()
    }

    @MainThread
    private fun clearCheckoutPop() {
        checkoutPopManager.clear()
    }

    /**
     * Meant to run once. Each call adds another receiver, lifecycle callback, listener entry and
     * channel consumer.
     */
    @AnyThread
    fun register() {
        val app = AppContextHolder.appContext as? Application ?: kotlin.run {
            Logger2.warn(TAG) { "context is not Application" }
            return
        }

        if (!isFeatureEnabled) {
            Logger2.info(TAG) { "feature disabled" }
            return
        }

        // 註冊 GPS 狀態偵測
        AopHelper.registerReceiver(app, LocationReceiver(), IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

        app.registerActivityLifecycleCallbacks(ActivityLifecycleListener())

        ListenerRegistry.add(this)

        // start事件
        GlobalScope.launch(AppDispatchers.main().immediate) {
            // The loop waits on the channel and ends only if gpsChannel is closed, which nothing
            // here does. Because syncGpsState is awaited, this loop never overlaps syncs.
            for (timestamp in gpsChannel) {
                syncGpsState()
            }
        }

        Logger2.info(TAG) {
            "register done"
        }
    }

    // do this when resume and location change
    fun notifyGpsChanged() {
        if (!isFeatureEnabled) {
            Logger2.info(TAG) { "[notifyGpsChanged] feature disabled" }
            return
        }

        if (!monitoringEnabled) {
            Logger2.info(TAG) { "[notifyGpsChanged] monitoring disabled" }
            return
        }
        // GPS服務有改變送到queue
        gpsChannel.trySend(System.currentTimeMillis())
    }

    /**
     * stateChanged is consumed only after the foreground check passes. If GPS goes off in the
     * background, the flag survives until a later foreground sync shows the popup, and
     * gpsTurnedOff is emitted then.
     */
    @MainThread
    private suspend fun showActivatePopup() {
        if (!ForegroundTracker.isForeground) {
            return
        }
        Logger2.info(TAG) {
            "[showActivatePop] in foreground"
        }

        PopRequest(
            tag = TAG_ACTIVATE,
            data = ConfirmDialogInfo(
                title = getResString(R.string.gps_dialog_title),
                cancelMode = 3,
                content = getResString(R.string.gps_dialog_content_android),
                confirmText = getResString(R.string.gps_dialog_button),
                buttonStyle = 2,
                showCloseButton = false
            ),
            force = false,
            callback = ActivateDialogLog(),
            activity = ForegroundTracker.awaitActivity()
        ).also {
            activatePopManager.push(it)
        }

        if (stateChanged) {
            stateChanged = false
            // isWorking is true when the location type is 2.
            GpsFeatureNotifier.notifyActivate(LocationUtils.getLocationType() == 2)
        }
    }

    /**
     * Resuming rechecks GPS. Pausing clears both dialogs, which the sync on the next resume shows
     * again if GPS is still off.
     */
    class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            notifyGpsChanged()
        }

        override fun onActivityPaused(activity: Activity) {
            clearCheckoutPop()
            clearActivatePop()
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }
}

/** The check-out reason the driver API gives a check-out made because GPS went off. */
private const val CHECK_OUT_REASON_GPS_OFF = 2

/** Reads whether the GPS provider is on now. */
internal object SyncFetchLambda : () -> Boolean {
    override fun invoke(): Boolean = LocationUtils.isGpsProviderEnabled()
}

/** Checks the working driver out on the server because GPS went off. */
internal object GpsStateFetcher : () -> ApiResult<Boolean> {
    /**
     * A blocking network call; refreshGpsState runs it on the IO dispatcher.
     */
    override fun invoke(): ApiResult<Boolean> = RemoteUserDataSource().checkOut(CHECK_OUT_REASON_GPS_OFF)
}

/** Tells the React Native pages what GPS monitoring found. */
internal object GpsFeatureNotifier {
    private fun emit(event: String, data: Any?) {
        // If no IReactService is registered, the event is dropped.
        ServiceLocator.get(IReactService::class.java)?.emitEventToRN(event, data)
    }

    /** The driver was checked out because GPS is off. */
    fun notifyChanged() = emit("gpsCheckedOut", null)

    /** GPS was turned off; [isWorking] tells whether the driver was at work. */
    fun notifyActivate(isWorking: Boolean) = emit("gpsTurnedOff", isWorking)
}

/** Hears the providers change and has GpsEnableDetector check GPS again. */
internal class LocationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action is ignored.
        if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) GpsEnableDetector.notifyGpsChanged()
    }
}

/** The GPS dialogs' button: logged, then the system's location settings open. */
internal open class GpsDialogCallback(private val tag: String) : ConfirmDialog.ConfirmDialogCallback {
    override fun onClick(pop: ConfirmDialog?, which: Int, data: JsonObject?) {
        Logger2.info(tag) { "dialog button $which clicked" }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // runCatching swallows a failed start, such as a device without a location settings
        // screen.
        runCatching { AppContextHolder.getAppContext().startActivity(intent) }
    }
}

/**
 * The tag text matches TAG_GPS_CHECKOUT, so dialog and click logs share one tag.
 */
internal class CheckoutDialogLog : GpsDialogCallback("GPSCheckout")

internal class ActivateDialogLog : GpsDialogCallback("GPSActivate")
