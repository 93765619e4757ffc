package app.login.listener

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.foreground.AppContextHolder
import app.login.LoginRefusedException
import chat.ready.ApiEmptyResult
import chat.ready.ApiError
import chat.ready.ApiResponse
import java.util.UUID

/**
 * This device and app (ids, version) and the checks the login screens make on a login step's
 * outcome and on the work queued for the session.
 */
object DeviceInfo {
    /** Code of a sign-in the service blocked as fraud. */
    const val CODE_ANTI_FRAUD = 1010

    private const val PREFS = "device_info"
    private const val KEY_DEVICE_ID = "device_id"

    val instance: DeviceInfo get() = this

    /** A stable id of this install: the Android id, or one made once and kept. */
    @get:JvmName("deviceIdValue")
    val deviceId: String
        get() = getDeviceId()

    fun getDeviceId(): String {
        val context = AppContextHolder.getAppContext()
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() }?.let { return it }
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }

    fun id(): String = getDeviceId()

    fun getVersionName(): String? = packageInfo()?.versionName

    fun getAppVersionName(): String? = getVersionName()

    fun getVersionCode(): Long? = packageInfo()?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else @Suppress("DEPRECATION") it.versionCode.toLong()
    }

    private fun packageInfo() = AppContextHolder.getAppContext().let {
        runCatching { it.packageManager.getPackageInfo(it.packageName, 0) }.getOrNull()
    }

    fun isActivityDead(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed

    /** A kept session can sign in again only with both its token and its client id. */
    fun isValid(token: String?, clientId: String?): Boolean = !token.isNullOrEmpty() && !clientId.isNullOrEmpty()

    fun toLoginResult(result: ApiResponse<*>): Boolean = result.isSuccess

    fun isTimeout(result: ApiResponse<*>): Boolean = result.isTimeout()

    fun isAntiFraud(result: ApiResponse<*>): Boolean =
        ((result as? ApiError<*>)?.error as? LoginRefusedException)?.code == CODE_ANTI_FRAUD

    fun getAntiFraudMessage(result: ApiResponse<*>): String =
        (result as? ApiError<*>)?.error?.message ?: ""

    /** Another login was already running, so this one did not start. */
    fun isAlreadyLogin(result: ApiResponse<*>): Boolean = result is ApiEmptyResult

    /** The session work (token refresh runs) queued for this app and not finished. */
    fun pendingTasks(context: Context, packageName: String): List<WorkInfo> =
        WorkManager.getInstance(context).getWorkInfosByTag(packageName).get().filter { !it.state.isFinished }

    fun clearPendingTasks(context: Context, packageName: String) {
        WorkManager.getInstance(context).cancelAllWorkByTag(packageName)
    }
}
