/*
 * Entry point of the call SDK, a singleton that also gets CallModule's shared parts. init wraps
 * the app's CallServiceConfig in a ServiceBridge, publishes it through CallComponents, and sets up
 * CallManager2 and WelvoTiaController. On the first init it also starts watching the call
 * session's state on the main thread. Whenever that state moves to RINGING or DIALING it may open
 * CallActivity. makeCall turns a CallRequest into a ContextInfo and hands it to CallManager. init
 * has to run before any call, since the bridge supplies the tracker, the clock and the foreground
 * check.
 */
package com.dalveren.calneria.core

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.calneria.report.CallEventTracker
import app.calneria.report.EventReporter
import app.calneria.report.PushHandler
import app.dialog.CalneRiaUtils
import app.foreground.AppContextHolder
import app.incall.CallServiceConfig
import callapi.CallTracker
import calldao.ChatApi
import callfallback.FailedTooManyInfo
import callinfo.ContextInfo
import callmodel.CallConfigData
import callmodel.CallRequest
import calneria.push.CalneRiaPushHandler
import com.dalveren.calneria.Country
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.ServerEnv
import com.dalveren.calneria.UserRole
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.ui.callpage.CallActivity
import logging.Logger2
import okhttp3.OkHttpClient
import pushmodel.ConversationContext
import pushmodel.FakePushMessage
import report.CallBridge
import welvotia.WelvoTiaController

/**
 * The call SDK behind [ICallService]: set up with what the app hands in, it opens the call page
 * whenever a call starts ringing or dialing, and places the calls chats ask for.
 */
object CallService : ICallService, CallModule {
    private const val TAG = "CalneRia[CallService]"

    private val pushHandler: PushHandler by lazy { CalneRiaPushHandler() }

    @Volatile
    private var observing = false

    override fun init(config: CallServiceConfig) {
        val bridge = ServiceBridge(config)
        CallComponents.bridge = bridge
        CallManager2.init(bridge)
        WelvoTiaController.init(AppContextHolder.getAppContext())
        // Only the first init adds the observer; later inits replace the bridge but keep that
        // single observer.
        if (!observing) {
            observing = true
            // observeForever has to be called on the main thread, hence the post.
            Handler(Looper.getMainLooper()).post { callSession.stateLiveData.observeForever(::onStateChanged) }
        }
    }

    override fun unInitYouME() {
        CallManager.clearSdk()
    }

    override suspend fun makeCall(request: CallRequest, activity: AppCompatActivity): Int {
        // callConfig is the tracker from the bridge; before init it is null and the request goes
        // unreported.
        callConfig?.onCallRequest(request)
        val json = request.payload().json
        // A userId that is not a number gives 0, e.g. "abc" becomes userId 0.
        val contextInfo = ContextInfo(
            type = request.sessionType,
            timestamp = request.timestamp(),
            name = request.callee.name,
            avatar = request.callee.avatar,
            conversation = ConversationContext(json),
            phone = FailedTooManyInfo(request.channel.receiverPhone, request.channel.customerPhone),
            peer = request.callee,
            userId = request.userId.toIntOrNull() ?: 0,
        )
        return CallManager.makeCalneRia(activity, contextInfo)
    }

    /**
     * The same CalneRiaPushHandler is returned each time, built on the first request.
     */
    override fun pushHandler(): PushHandler = pushHandler

    /** The user's id, under which this side joins a channel. */
    fun getLocaleTag(): String = CallComponents.bridge?.localeTag.orEmpty()

    fun logCallEvent(event: String) {
        Logger2.info(TAG) { "logCallEvent() >>> $event" }
        // Sent as an impression of dynamic_page_type, with the event as its target type; with no
        // reporter set, nothing is sent.
        CallEventTracker.reporter?.report("dynamic_page_type", operation = "impression", targetType = event, data = null)
    }

    private fun onStateChanged(state: VoipState) {
        if (state != VoipState.RINGING && state != VoipState.DIALING) return
        val bridge = CallComponents.bridge
        // An outgoing call always opens the page. An incoming one opens it only when the app is in
        // the foreground or the system allows UI to start from the background. A null bridge
        // before init counts as not in the foreground.
        if (state == VoipState.DIALING || bridge?.isForeground == true || CalneRiaUtils.isStartUiFromBackgroundAllowed()) {
            CallActivity.launch(AppContextHolder.getAppContext())
        } else {
            Logger2.warn(TAG) { "onStateChanged() >>> ringing in background, call page not allowed" }
        }
    }

    /** [CallBridge] over the app's [CallServiceConfig]. */
    private class ServiceBridge(private val config: CallServiceConfig) : CallBridge {
        /**
         * Read once, when init builds the bridge, so getStartTime is the set-up moment on the
         * app's clock.
         */
        private val startTime = config.currentTimeMillis()

        override fun getClient(): OkHttpClient = config.okHttpClient()
        override fun getCountry(): Country = config.country()
        override fun getEnv(): ServerEnv = config.serverEnv()
        override fun getUserRole(): UserRole = config.userRole()
        override fun getIconRes(): Int = config.notificationIcon()
        override fun getConfig(): CallConfigData = config.callConfig()
        override fun getChatApi(): ChatApi = config.failedRecordDao()
        override fun getCallTracker(): CallTracker = config.callTracker()
        override fun getReporter(): EventReporter = config.eventReporter()
        /**
         * The locale tag is the user's id, which getLocaleTag above passes on.
         */
        override fun getLocaleTag(): String = config.userId()
        override fun getStartTime(): Long = startTime
        override fun currentTimestamp(): Long = config.currentTimeMillis()
        override fun getTimestampMillis(): Long = config.currentTimeMillis()
        override fun isForeground(): Boolean = config.isForeground()

        /** The app names no private mirror of the engine's servers. */
        override fun isPrivateMirrorEnabled(): Boolean = false
        /**
         * Answers with the config's foreign-number check for the same number.
         */
        override fun isPendingCall(number: String): Boolean = config.isForeignPhoneNumber(number)
        override fun mayGetPendingIntentOnNotificationClick(message: FakePushMessage) =
            config.missedCallPendingIntent(message)
    }
}
