/*
 * Configures the call service at startup. If ServiceLocator provides an ICallService, run passes
 * it an anonymous CallServiceConfig whose methods answer from global config, app config, login
 * state and the network service. That config also supplies a call-counting CallRequestHandler, a
 * failed-record DAO, an event reporter and missed-call pending intents. Afterwards, even when no
 * service is found, run registers a login listener that uninitialises YouME whenever a login
 * starts.
 */
package app.incall

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.login.listener.LoginLifecycle
import appconfig.AppConfigHolder
import app.incall.CallServiceConfig
import callapi.CallTracker
import app.calneria.report.EventReporter
import calldao.ChatApi
import callmodel.CallConfigData
import callpush.FakePushMessage
import callreport.InAppCallReporter
import com.google.gson.JsonObject
import chat.ChatInfo
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.R
import com.dalveren.foody.driver.call.CalneRiaFailedRecordDao
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.calneria.Country
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.ServerEnv
import com.dalveren.calneria.UserRole
import contextutil.appContext
import inittask.BaseInitTask
import json.JsonConverter
import logging.Logger2
import app.login.LoginStateRegistry
import networkconfig.NetworkConfig
import okhttp3.OkHttpClient
import service.ServiceLocator
import time.TimeProvider

class CalneRiaInitTask : BaseInitTask("CalneRiaInitTask") {
    /**
     * From Android 12 (API 31, S), every PendingIntent must declare its mutability, so
     * FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT makes a new intent replace the extras of
     * a matching pending one.
     */
    val pendingFlag =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT

    override fun run() {
        ServiceLocator.getService(ICallService::class.java)?.apply {
            init(object : CallServiceConfig {
                override fun country(): Country {
                    // Any country code not listed falls back to COUNTRY_ID, the same as "id".
                    return when (GlobalConfig.country) {
                        "my" -> Country.COUNTRY_MY
                        "th" -> Country.COUNTRY_TH
                        "ph" -> Country.COUNTRY_PH
                        "vn" -> Country.COUNTRY_VN
                        "id" -> Country.COUNTRY_ID
                        else -> Country.COUNTRY_ID
                    }
                }

                override fun userRole(): UserRole {
                    return UserRole.DRIVER
                }

                override fun callConfig(): CallConfigData {
                    // The config is read again each time this method is called, not cached here.
                    val omegaConfig = AppConfigHolder.get().config().calneRiaConfig()
                    return CallConfigData(
                        fallbackFinderEnabled = omegaConfig.isEnableNetworkErrorFallback,
                        autoDeclineTimeoutInMillis = omegaConfig.autoDeclineTimeout,
                        autoAbortTimeoutInMillis = omegaConfig.autoAbortTimeout,
                        failedCallMaxCount = omegaConfig.failedCallMaxCount
                    )
                }

                override fun isForeignPhoneNumber(phoneNumber: String): Boolean {
                    return PhoneNumberUtils.isForeignNumber(phoneNumber)
                }

                override fun okHttpClient(): OkHttpClient {
                    // Uses the network service's shared client when one is registered; otherwise
                    // it builds a new client from the default configuration on each call.
                    return ServiceLocator.getService(INetworkService::class.java)?.client
                        ?: createClient(NetworkConfig.defaultClientConfig())
                }

                override fun serverEnv(): ServerEnv {
                    // Unrecognised environment names fall back to the live environment.
                    return when (GlobalConfig.env) {
                        "test" -> ServerEnv.ENVIRONMENT_TEST
                        "staging" -> ServerEnv.ENVIRONMENT_STAGING
                        "uat" -> ServerEnv.ENVIRONMENT_UAT
                        "live" -> ServerEnv.ENVIRONMENT_LIVE
                        else -> ServerEnv.ENVIRONMENT_LIVE
                    }
                }

                override fun notificationIcon(): Int {
                    return R.mipmap.ic_launcher_round
                }

                override fun userId(): String {
                    return LoginStateRegistry.currentAccount().userId()
                }

                override fun currentTimeMillis(): Long {
                    return TimeProvider.currentTime()
                }

                override fun isForeground(): Boolean {
                    return AppContextHolder.isInForeground()
                }

                override fun callTracker(): CallTracker {
                    // A new handler is created on each call; it has no fields, so instances are
                    // interchangeable.
                    return CallRequestHandler()
                }

                override fun failedRecordDao(): ChatApi {
                    // A new DAO instance is returned on each call.
                    return CalneRiaFailedRecordDao()
                }

                override fun missedCallPendingIntent(missedVoiceCallPN: FakePushMessage): PendingIntent {
                    val conversationId = missedVoiceCallPN.conversationId
                    val orderId = missedVoiceCallPN.orderId
                    // MainActivity is always the first entry, so the main screen sits beneath
                    // whatever opens. The chat screen is stacked on top only when both
                    // conversation and order IDs are present, and it carries them as JSON under
                    // the "chatData" extra.
                    val intentList =
                        arrayListOf(Intent(appContext(this@CalneRiaInitTask), MainActivity::class.java))
                    if (conversationId != null && orderId != null) {
                        val chatIntent = Intent(appContext(this@CalneRiaInitTask), ChatActivity::class.java).apply {
                            putExtra("chatData", JsonConverter.toJson(ChatInfo(conversationId = conversationId, orderId = orderId)))
                        }
                        intentList.add(chatIntent)
                    }
                    // Request code 0 is shared by every missed call. Two missed calls whose final
                    // activity is the same therefore resolve to one PendingIntent, and
                    // FLAG_UPDATE_CURRENT lets the later call's extras replace the earlier ones.
                    return PendingIntent.getActivities(appContext(this@CalneRiaInitTask),
                        0,
                        intentList.toTypedArray(),
                        pendingFlag)
                }

                override fun eventReporter(): EventReporter {
                    return object : EventReporter {
                        override fun report(
                            callId: String?,
                            event: String?,
                            source: String?,
                            status: String?,
                            properties: JsonObject?
                        ) {
                            // Events without a call ID are dropped before reporting or logging.
                            if (callId == null) return

                            InAppCallReporter.report(callId, event, status, source, properties)
                            Logger2.log("CalneRiaCalneRiaInitTask") {
                                "tracker.report() >>> $callId, $event, $source, $status, $properties"
                            }
                        }
                    }
                }
            })
        }

        // Registered whether or not the call service was found. On each login start, the service
        // is looked up again at that moment and asked to uninitialise YouME; clearing the login
        // does nothing here.
        LoginStateRegistry.registerListener(object : LoginLifecycle {
            override fun onLoginStarted() {
                ServiceLocator.getService(ICallService::class.java)?.also {
                    it.unInitYouME()
                }
            }

            override fun onLoginCleared() {
            }
        }, true)
    }

    companion object
}
