/*
 * Collects the static helpers the in-app call feature relies on: connectivity and phone-call
 * checks, permission, overlay and background-start checks, notification channel setup with the
 * urgent call notification, and caller name and avatar formatting that change with whether the
 * configured role is driver. Many helpers read the application context from AppContextHolder, so
 * that holder must be set before they run. showUrgentNotification ties several of them together:
 * it creates both channels once through an atomic flag, titles the notification through
 * resolveCallerName and reposts it under one fixed id. Extension helpers get @JvmName twins taking
 * plain arguments for Java callers.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.foreground.AppContextHolder
import app.calneria.report.CallConfig
import com.dalveren.calneria.UserRole
import com.dalveren.calneria.core.CallManager2
import com.dalveren.calneria.ui.callpage.CallActivity
import entity.FakePushMessage
import calneria.push.resolveMissedName
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger2
import app.res.StringRes2
import tracking.ViewTracker

object CalneRiaUtils {
    private const val TAG = "CalneRia[Utils]"
    private const val channelUrgentId = "in_app_call_urgent_channel"
    private const val channelNormalId = "in_app_call_normal_channel"
    private const val urgentNotifyId = 202

    /**
     * Wraps the lookup in runCatching so a failing or mistyped service lookup yields null, which
     * both network checks below treat as not connected.
     */
    private fun getConnectivityManager(context: Context): ConnectivityManager? = runCatching {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }.getOrNull()

    /**
     * True only when a ConnectivityManager exists, reports an active network and that network is
     * connected; a null anywhere in the chain compares unequal to true and gives false.
     */
    fun isNetworkConnected(context: Context): Boolean {
        return getConnectivityManager(context)?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Same chain as isNetworkConnected plus the rule that the active network's type must be
     * TYPE_WIFI, so a connected cellular network gives false.
     */
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = getConnectivityManager(context)
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        return (networkInfo != null
                && networkInfo.isConnected
                && networkInfo.type == ConnectivityManager.TYPE_WIFI)
    }

    /**
     * Without READ_PHONE_STATE the telephony state is never queried and false is returned; with
     * it, any state other than CALL_STATE_IDLE (ringing or off-hook) counts as being in a call.
     */
    fun isInRealCall(): Boolean {
        if (!hasPermission(AppContextHolder.context, Manifest.permission.READ_PHONE_STATE)) {
            return false
        }
        val telephonyManager = AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val callState = telephonyManager?.callState
        // A null state, from a missing TelephonyManager, is treated like idle.
        val inRealCall = callState != null && callState != TelephonyManager.CALL_STATE_IDLE
        Logger2.d(TAG) { "isInRealCall: $inRealCall, callState $callState" }
        return inRealCall
    }

    /** A call the phone itself is on (a phone call or another app's). */
    val isInVoIPCall: Boolean get() = isInRealCall()

    /** The call SDK's utilities object itself. */
    val instance: CalneRiaUtils get() = this

    /**
     * Flipped once by createChannels so both channels are registered at most once per process,
     * even when several threads post notifications at the same time.
     */
    private val channelCreated = AtomicBoolean(false)
    /**
     * Fixed when the object initialises: from API level S a PendingIntent must declare its
     * mutability, so FLAG_IMMUTABLE is added there; older levels get FLAG_UPDATE_CURRENT alone.
     */
    val pendingIntentFlags =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * The property already compiles to a getter named getPendingIntentFlags, so this function
     * needs another JVM name to avoid a signature clash; both return the same value.
     */
    @JvmName("pendingIntentFlagsOf")
    fun getPendingIntentFlags(): Int = pendingIntentFlags

    /**
     * Only the first caller wins compareAndSet and creates the channels; every later call does
     * nothing, so it can run before each notification.
     */
    fun createChannels(context: Context) {
        if (channelCreated.compareAndSet(false, true)) {
            NotificationManagerCompat.from(context).createNotificationChannel(urgentChannel)
            NotificationManagerCompat.from(context).createNotificationChannel(normalChannel)
        }
    }

    /**
     * Built on first access and then reused; it reads a string through AppContextHolder, so the
     * holder's context must be ready by then.
     */
    val urgentChannel by lazy {
        NotificationChannelCompat.Builder(
            channelUrgentId, NotificationManagerCompat.IMPORTANCE_MAX
        ).setName(AppContextHolder.context.getString(StringRes2.REQUEST_URGENT_NOTIFICATION_CHANNEL_NAME))
            .setVibrationEnabled(true).build()
    }

    /**
     * Default importance with no vibration setting; it is registered alongside the urgent channel,
     * but showUrgentNotification posts only to the urgent one.
     */
    val normalChannel by lazy {
        NotificationChannelCompat.Builder(
            channelNormalId, NotificationManagerCompat.IMPORTANCE_DEFAULT
        ).setName(AppContextHolder.context.getString(StringRes2.REQUEST_NORMAL_NOTIFICATION_CHANNEL_NAME))
            .build()
    }

    fun showUrgentNotification(pushedEntity: FakePushMessage) {
        val context = AppContextHolder.context
        // Channels are created first because, from API 26 on, a notification posted to a channel
        // that does not exist is not shown.
        createChannels(context)
        val pendingIntent = CallManager2.bridge.mayGetPendingIntentOnNotificationClick(pushedEntity)
        // The title runs the push's missed name through resolveCallerName, so a driver sees the
        // caller name or the driver string and other roles see the buyer string with an optional
        // suffix.
        val notification = NotificationCompat.Builder(context, channelUrgentId)
            .setSmallIcon(CallConfig.iconRes)
            .setContentTitle(resolveCallerName(pushedEntity.resolveMissedName()))
            .setContentText(context.getText(StringRes2.REQUEST_URGENT_NOTIFICATION_BODY)).setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL).setAutoCancel(true).build()
        // Every urgent notification shares one id, so at most one is shown; the previous one is
        // cancelled before the new one is posted.
        NotificationManagerCompat.from(context).cancel(urgentNotifyId)
        NotificationManagerCompat.from(context).notify(urgentNotifyId, notification)
    }

    fun canDrawOverlays(): Boolean {
        // Below API M drawing overlays needs no runtime grant, so true is returned; from M on the
        // Settings check decides.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else Settings.canDrawOverlays(AppContextHolder.context)
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow through reflection with the op code, this process's uid
     * and the package name; only MODE_ALLOWED counts as allowed.
     */
    fun checkBackgroundOpAllowed(context: Context): Boolean {
        val checkOpMethod = "checkOpNoThrow"
        val op = 10021 // app-op code queried through checkOpNoThrow
        val systemService: AppOpsManager? = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        return runCatching {
            val method = systemService!!.javaClass.getMethod(
                checkOpMethod, Int::class.java, Int::class.java, String::class.java
            )
            val result = method.invoke(
                systemService, op, Process.myUid(), context.packageName
            ) as Int
            result == AppOpsManager.MODE_ALLOWED
        }.getOrElse {
            Logger2.e(TAG) { "isStartUiFromBackgroundAllowed() >>> not support, $it" }
            false
        }
    }

    fun isStartUiFromBackgroundAllowed(): Boolean {
        // A foreground app may always start UI; the app-op is queried only while in the
        // background.
        return if (ViewTracker.appForeground()) {
            true
        } else {
            // Check if it's allowed to start UI from background
            checkBackgroundOpAllowed(AppContextHolder.context)
        }
    }

    fun getDecorFrameLayout(activity: Activity): FrameLayout? {
        // Returns null when the window's decor view is not a FrameLayout.
        return activity.window.decorView as? FrameLayout
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True only when the permission is still missing and the system says a rationale should be
     * shown, so an already granted permission never triggers one.
     */
    fun shouldShowPermissionRationale(context: Activity, permission: String): Boolean {
        return !hasPermission(context, permission)
                && ActivityCompat.shouldShowRequestPermissionRationale(context, permission)
    }

    fun Activity.isCallActivity(): Boolean {
        return this is CallActivity
    }

    @JvmName("isCallActivityOf")
    fun isCallActivity(activity: Activity): Boolean = activity.isCallActivity()

    /**
     * The role is read from CallConfig on each call, so a role change affects the name and avatar
     * helpers at once.
     */
    fun isDriver(): Boolean {
        return CallConfig.userRole == UserRole.DRIVER
    }

    /**
     * Correct the avatar url.
     * A relative avatar path gets the image base url prefixed; urls starting with "http"
     * and blank values are returned as they are, and drivers always get an empty string.
     */
    fun String.tryCorrectAvatarUrl(): String {
        if (isDriver()) return ""
        if (isBlank()) return this

        if (startsWith("http")) return this

        val prefix = CallManager2.imageBaseUrl
        // For example, "a/b.png" becomes the image base url followed by "/a/b.png".
        val correctUrl = "$prefix/$this"
        Logger2.d(TAG) { "tryCorrectAvatarUrl() >>> $correctUrl" }
        return correctUrl
    }

    @JvmName("tryCorrectAvatarUrlOf")
    fun tryCorrectAvatarUrl(url: String): String = url.tryCorrectAvatarUrl()

    /**
     * Drivers see the caller name, or the driver string when it is null or blank. Other roles
     * always see the buyer string, followed by a space and the second buyer string formatted with
     * the name when one is given; a null or blank name leaves the buyer string alone.
     */
    fun resolveCallerName(callerName: String?): String {
        return if (isDriver()) {
            callerName?.takeIf { it.isNotBlank() } ?: AppContextHolder.context.getString(StringRes2.REQUEST_DRIVER)
        } else {
            val prefix = AppContextHolder.context.getString(StringRes2.REQUEST_BUYER)
            val suffix = if (callerName.isNullOrBlank()) {
                ""
            } else {
                " ${AppContextHolder.context.getString(StringRes2.REQUEST_BUYER_SECOND, callerName)}"
            }
            "$prefix$suffix"
        }
    }

    /**
     * True only for drivers whose bridge reports the receiver string as a pending call; isDriver
     * runs first, so other roles never query the bridge.
     */
    fun String.shouldHandleCall() = isDriver() && CallManager2.bridge.isPendingCall(this)

    /**
     * Reflects the app-wide notification switch, not whether a single channel is blocked.
     */
    fun areNotificationsEnabled2(): Boolean {
        return NotificationManagerCompat.from(AppContextHolder.context).areNotificationsEnabled()
    }
}
