/*
 * Sets up the push channel once at startup. It looks up the push message service and, if one
 * exists, initializes and binds it, then attaches a message filter, PushProcessor as the message
 * listener, an error monitor and connection-state listeners. registerMessageHandlers then fills
 * PushProcessor's table of message type numbers to processors, so each incoming wss message is
 * dispatched by its type. Login hooks disconnect the service when a login starts and reconnect it
 * when a login event is recorded. Debug builds also register a broadcast receiver, and the task
 * ends by reporting the top activity as fully drawn.
 */
package app.push.init

import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.priletia.summary.PrileTiaSummaryProcessor
import app.locationreport.LocationReportRouter
import app.login.LoginStateRegistry
import app.login.listener.LoginEventCallback
import app.login.listener.LoginLifecycle
import app.fenranix.FenraNixReceiver
import app.order.complete.OrderCompleteProcessor
import app.pickup.reminder.PickupDetailReminderProcessor
import app.pickup.reminder.UnresponsivePickupsProcessor
import app.push.processor.PushProcessor
import app.push.processor.V2AssignProcessor
import app.report2.EventReporter
import app.tracker.TrackerUtils
import callback.NamedInitTask
import channelstate.ChannelEventObserver
import channelstate.CompositeConnectionStateListener
import channelstate.ConnectFinishObserver
import com.dalveren.foody.driver.order.push.assign.VnSingleAssignProcessor
import com.dalveren.foody.driver.push.state.WssChannelEvent
import com.dalveren.foody.push.core.IDaemonServiceBindStateListener
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.service.IPushMessageService
import deliverypush.DeliveryPushHandler
import deliverypush.SegmentArrivalProcessor
import deliverypush.WaybillChangedProcessor
import driver.push.handler.AccountStatusChangedProcessor
import driver.push.handler.DestinationStatusProcessor
import driver.push.handler.ExpiredNotificationHandler
import driver.push.handler.ForbidGatheringPushHandler
import driver.push.handler.ForceLogoutProcessor
import driver.push.handler.RestrictionStatusProcessor
import error.monitor.ErrorMonitorReporter
import inforeminder.InfoReminderProcessor
import com.google.gson.JsonObject
import logging.Logger2
import order.assignpush.OrderAssignmentPushProcessor
import order.push.DriverStatusChangedProcessor
import order.push.MultiStopOrderProcessor
import order.push.OrderChangeUpdateProcessor
import order.push.OrderGroupUpdateProcessor
import order.push.OrderUpdateProcessor
import orderaction.OrderActionProcessor
import orderassign.AssignOrderProcessor
import ordercancel.GroupTakeOrderCancelProcessor
import orderstatus.OrderStatusProcessor
import pinnedmessage.PinnedMessageProcessor
import push.kyc.ApplicantStatusPushProcessor
import push.kyc.KycRequestPushProcessor
import pushdebug.PushDebugInfoSource
import service.ServiceLocator
import taskreminder.UnfinishedTasksReminderProcessor
import transport.TransportNotifyProcessor
import transport.TransportNotifyV2Processor
import util.LazyFactory
import dalretra.DalreTraProcessor
import java.net.HttpURLConnection

/**
 * Beyond the two listener fields, the object keeps no mutable state of its own, and all wiring
 * happens inside run().
 */
object PushInitTask : NamedInitTask("PushInitTask") {
    /**
     * Called only from run(), where its result goes into the composite connection-state listener.
     * The first read is what builds the observer.
     */
    private fun getStateHelper() = connectionStateLazy.value

    /**
     * For example, a status of 2 gives "connecting" and 3 gives "connected". Every other value,
     * including 0 and 1, gives "disconnect". The same value 3 also triggers the sync in the state
     * listener.
     */
    private fun stateToText(state: Int): String = when (state) {
        2 -> "connecting"
        3 -> "connected"
        else -> "disconnect"
    }

    /**
     * Built lazily through LazyFactory rather than at object creation. Any finish event other than
     * CONNECT_SUCCESS is reported as a failure, so every non-success outcome shares one text.
     */
    private val connectionStateLazy = LazyFactory.create {
        ConnectFinishObserver { event ->
            val eventStateList = if (event == WssChannelEvent.CONNECT_SUCCESS) {
                "driver push connect finish by success"
            } else {
                "driver push connect finish by failed"
            }
            Logger2.info("Push#PushInitTask") { "[connect] $eventStateList" }
            // The chosen success or failure text is sent as eventStateList with event id 80400002.
            EventReporter.launchReport(80400002, eventStateList = eventStateList)
        }
    }

    /**
     * Built eagerly. It reports event id 80400003 on every channel event and ignores what the
     * event carries.
     */
    private val channelStateListener = ChannelEventObserver {
        EventReporter.launchReport(80400003)
    }

    // Maps wss push message types to the processors that handle them.
    private fun registerMessageHandlers() {
        // Several message types share one processor. 14, 15, 20 and 21 all go to
        // OrderAssignmentPushProcessor, and 10 and 18 go to DeliveryPushHandler.
        PushProcessor.apply {
            // Some entries construct a new processor here, while others pass an existing instance,
            // so one instance can serve several type numbers.
            registerWssProcessor(3, AssignOrderProcessor())
            registerWssProcessor(18, DeliveryPushHandler)
            registerWssProcessor(10, DeliveryPushHandler)
            registerWssProcessor(13, OrderCompleteProcessor())
            registerWssProcessor(7, OrderActionProcessor())
            registerWssProcessor(8, OrderStatusProcessor())
            registerWssProcessor(5, AccountStatusChangedProcessor)
            registerWssProcessor(6, DalreTraProcessor())
            registerWssProcessor(133, UnresponsivePickupsProcessor)
            registerWssProcessor(201, PickupDetailReminderProcessor)
            registerWssProcessor(14, OrderAssignmentPushProcessor)
            registerWssProcessor(15, OrderAssignmentPushProcessor)
            registerWssProcessor(21, OrderAssignmentPushProcessor)
            registerWssProcessor(20, OrderAssignmentPushProcessor)
            registerWssProcessor(16, ApplicantStatusPushProcessor())
            registerWssProcessor(17, KycRequestPushProcessor())
            registerWssProcessor(22, RestrictionStatusProcessor)
            registerWssProcessor(23, DestinationStatusProcessor())
            registerWssProcessor(106, InfoReminderProcessor)
            registerWssProcessor(107, VnSingleAssignProcessor)
            registerWssProcessor(108, MultiStopOrderProcessor)
            registerWssProcessor(113, OrderUpdateProcessor)
            registerWssProcessor(114, OrderGroupUpdateProcessor)
            registerWssProcessor(101, GroupTakeOrderCancelProcessor)
            registerWssProcessor(103, OrderChangeUpdateProcessor)
            registerWssProcessor(105, ForceLogoutProcessor)
            registerWssProcessor(109, ExpiredNotificationHandler)
            registerWssProcessor(110, SegmentArrivalProcessor)
            registerWssProcessor(115, ForbidGatheringPushHandler)
            registerWssProcessor(112, UnfinishedTasksReminderProcessor)
            registerWssProcessor(116, PinnedMessageProcessor)
            registerWssProcessor(120, V2AssignProcessor)
            // Uses the processor's shared instance instead of constructing a new one.
            registerWssProcessor(19, PrileTiaSummaryProcessor.instance)
            registerWssProcessor(130, TransportNotifyProcessor)
            registerWssProcessor(131, TransportNotifyV2Processor)
            registerWssProcessor(132, WaybillChangedProcessor)
            registerWssProcessor(24, DriverStatusChangedProcessor)
        }
    }

    override fun run() {
        // If no service is registered, the whole apply block is skipped. registerMessageHandlers
        // and the login hooks below still run.
        val service = ServiceLocator.getService(IPushMessageService::class.java)
        service?.apply {
            // init receives the application-level context, and it runs before bindService and
            // before any listener is attached.
            init(AppContextHolder.getAppContext().applicationContext)
            bindService()
            setPushMessageFilter(PushReportFilter())
            // PushProcessor's type table is only filled later, in registerMessageHandlers.
            addPushMessageListener(PushProcessor)
            addPushConnectErrorListener(object : IPushMonitorListener {
                override fun onMonitorConnectError(errorCode: Int?, errorMsg: String?) {
                    // Channel codes used by this monitor: "1" means a connect error, "2" a
                    // disconnect, and "0" connected.
                    ErrorMonitorReporter.trackWssPushChannel("1")
                    TrackerUtils.track(
                        "foody_push",
                        kStr = "wss_connect_error",
                        kAt = "action_web_socket",
                        paramsKv = JsonObject().apply {
                            // Gson's addProperty stores a null errorCode or errorMsg as JSON null
                            // rather than throwing.
                            addProperty("error_code", errorCode)
                            addProperty("error_msg", errorMsg)
                        }
                    )
                    // The error is tracked and recorded for debugging before the status check
                    // below, so the 412 case is recorded too.
                    PushDebugInfoSource.recordConnectError(errorCode, errorMsg)
                    // HTTP_PRECON_FAILED is 412. It is treated as an expired access token and
                    // logged at info level, while every other code, including a null one, is
                    // logged as an error.
                    if (errorCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                        Logger2.info("Push#PushInitTask") {
                            "[onPushConnectError] push access_token is expired, do nothing"
                        }
                    } else {
                        Logger2.error("Push#PushInitTask") {
                            "[onPushConnectError] errorCode=$errorCode errorMsg:$errorMsg"
                        }
                    }
                }

                override fun onMonitorDisconnected(errorCode: Int?, errorMsg: String?) {
                    // A disconnect is only tracked. Unlike a connect error, it is neither logged
                    // nor recorded in PushDebugInfoSource.
                    ErrorMonitorReporter.trackWssPushChannel("2")
                    TrackerUtils.track(
                        "foody_push",
                        kStr = "wss_disconnected",
                        kAt = "action_web_socket",
                        paramsKv = JsonObject().apply {
                            addProperty("error_code", errorCode)
                            addProperty("error_msg", errorMsg)
                        }
                    )
                }

                override fun onMonitorConnected() {
                    ErrorMonitorReporter.trackWssPushChannel("0")
                }
            })
            addPushConnectionStateListener(object : IPushConnectionStateListener {
                override fun onPushConnectionStateChanged(status: Int) {
                    // The text form goes to the log and the debug source, while the raw status
                    // decides whether to sync.
                    val state = stateToText(status)
                    Logger2.info("Push#PushInitTask") { "[stateChanged] $state" }
                    PushDebugInfoSource.updateConnectionState(state)
                    if (status == 3) {
                        // Runs only on status 3 (connected), followed by the connected report
                        // 80400000.
                        sync(0, 50)
                        EventReporter.launchReport(80400000)
                    }
                }
            })
            // A second state listener. The composite forwards state changes to both the
            // connect-finish observer and the channel observer, and this call is the first read of
            // the lazy observer.
            addPushConnectionStateListener(CompositeConnectionStateListener(listOf(getStateHelper(), channelStateListener)))
            addDaemonServiceBindStateListener(object : IDaemonServiceBindStateListener {
                override fun onDaemonServiceBindStateChanged(isReady: Boolean) {
                    Logger2.info("Push#PushInitTask") { "[onDaemonServiceBindStateChanged] $isReady" }
                    // Mirrors the bind state into a shared flag read by LocationReportRouter, so a
                    // false value clears it again.
                    LocationReportRouter.ipcServiceAvailable.set(isReady)
                }
            })
        }
        // Runs whether or not the service was found.
        registerMessageHandlers()
        LoginStateRegistry.addLoginLifecycle(object : LoginLifecycle {
            override fun onLoginStarted() {
                // Despite the log text, this fires when a login starts. The service is looked up
                // again at call time, and if it is null nothing happens.
                Logger2.info("Push#PushInitTask") { "[onLogout] online push disconnect" }
                ServiceLocator.getService(IPushMessageService::class.java)?.disconnect()
            }

            override fun onLoginCleared() {}
        }, false)

        LoginStateRegistry.addLoginEventCallback(object : LoginEventCallback {
            override fun onEventRecorded(action: String, timestamp: Long) {
                // Any recorded login event triggers a reconnect, whatever its action or timestamp.
                // The URL is read from GlobalConfig at that moment, not cached at startup.
                Logger2.info("Push#PushInitTask") { "[onToBTokenAndUserIdUpdate] online push reconnect" }
                ServiceLocator.getService(IPushMessageService::class.java)
                    ?.reconnect(GlobalConfig.getCometWsUrl())
            }

            // Dropped events leave the connection as it is.
            override fun onEventDropped(action: String) {}
        }, false)
        // Debug builds only. RECEIVER_EXPORTED lets broadcasts from outside the app with this
        // action reach FenraNixReceiver. It is registered on the application context, so it is
        // never tied to a single screen.
        if (AppContextHolder.isDebug()) {
            Logger2.debug("Push#PushInitTask") { "[init] register PushDebugReceiver" }
            // A broadcast reaches the receiver only if its action matches this string exactly.
            val filter = IntentFilter("com.dalveren.foody.push")
            ContextCompat.registerReceiver(
                AppContextHolder.getAppContext().applicationContext,
                FenraNixReceiver,
                filter,
                ContextCompat.RECEIVER_EXPORTED
            )
        }
        // Skipped when there is no top activity.
        ForegroundTracker.getTopActivity()?.reportFullyDrawn()
    }
}
