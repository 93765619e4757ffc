/*
 * The settings and services the app supplies to the call SDK. They cover the country, user role,
 * server environment, HTTP client, clock, foreground state, call tracking and event reporting,
 * plus a record store and a notification intent.
 */
package app.incall

import android.app.PendingIntent
import app.calneria.report.EventReporter
import callapi.CallTracker
import calldao.ChatApi
import callmodel.CallConfigData
import com.dalveren.calneria.Country
import com.dalveren.calneria.ServerEnv
import com.dalveren.calneria.UserRole
import okhttp3.OkHttpClient
import pushmodel.FakePushMessage

/** What the app hands the call SDK when it sets it up. */
interface CallServiceConfig {
    fun country(): Country
    fun userRole(): UserRole
    fun callConfig(): CallConfigData
    fun isForeignPhoneNumber(phoneNumber: String): Boolean
    fun okHttpClient(): OkHttpClient
    fun serverEnv(): ServerEnv
    fun notificationIcon(): Int
    fun userId(): String
    fun currentTimeMillis(): Long
    fun isForeground(): Boolean
    fun callTracker(): CallTracker
    fun failedRecordDao(): ChatApi
    /**
     * Gives the PendingIntent tied to the given missed voice call push message.
     */
    fun missedCallPendingIntent(missedVoiceCallPN: FakePushMessage): PendingIntent
    fun eventReporter(): EventReporter
}
