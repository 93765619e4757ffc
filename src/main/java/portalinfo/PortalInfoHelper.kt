package portalinfo

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.login.AppContext
import app.monitor.MonitorConfig
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.utils.NetworkUtils
import com.dalveren.luban.LuBanMulSDK
import com.dalveren.luban.common.model.portal.PortalInfo
import java.util.UUID
import page.PageIdResolver

/** The fields of a portal report that describe where and when it was made. */
object PortalInfoHelper {

    /** One id per process run, shared by all its reports. */
    private val session: String = UUID.randomUUID().toString()

    fun appInfo(): Map<String, String> {
        val config = LuBanMulSDK.config
        return mapOf(
            "app_id" to (config?.appId ?: 0).toString(),
            "app_version" to config?.appInfo?.appVersion().orEmpty(),
            "package_name" to AppContextHolder.app()?.packageName.orEmpty(),
            "process" to config?.appInfo?.processName().orEmpty(),
        )
    }

    fun deviceInfo(): Map<String, String> = mapOf(
        "brand" to Build.BRAND.orEmpty(),
        "model" to Build.MODEL.orEmpty(),
        "os_version" to Build.VERSION.RELEASE.orEmpty(),
        "sdk_int" to Build.VERSION.SDK_INT.toString(),
    )

    fun eventId(): String = UUID.randomUUID().toString()

    fun timestamp(): Long = System.currentTimeMillis()

    /** The event's name, followed by ":" and [extra] when there is one. */
    fun eventKey(name: String, extra: String?): String = if (extra.isNullOrEmpty()) name else "$name:$extra"

    /** The thread that raised the event: the current one, with [path] and its native frames. */
    fun buildThreads(path: String, stack: List<PortalInfo.StacktraceElement>?): List<PortalInfo.ThreadInfo> =
        if (stack.isNullOrEmpty()) emptyList()
        else listOf(PortalInfo.ThreadInfo(Thread.currentThread().name, true, path, stack))

    fun sessionId(): String = session

    /** The signed-in driver's id, "0" when none is signed in. */
    fun userId(): String = AppContext.loginState().uid.toString()

    fun pageName(): String = PageIdResolver.pageId.orEmpty()

    fun appState(): String = if (ForegroundTracker.isForeground()) "foreground" else "background"

    fun memoryInfo(): Map<String, Long> {
        val runtime = Runtime.getRuntime()
        return mapOf(
            "max" to runtime.maxMemory(),
            "total" to runtime.totalMemory(),
            "free" to runtime.freeMemory(),
        )
    }

    fun diskInfo(): Map<String, Long> {
        val dir = AppContextHolder.app()?.filesDir ?: return emptyMap()
        return mapOf("total" to dir.totalSpace, "free" to dir.usableSpace)
    }

    fun networkType(): String = NetworkUtils.getNetworkInfo()?.toNetType()?.name.orEmpty()

    fun batteryInfo(): Map<String, Int> {
        val battery = AppContextHolder.app()?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return emptyMap()
        return mapOf(
            "level" to battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
            "scale" to battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
            "plugged" to battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0),
        )
    }

    /** The monitors in today's sample. */
    fun extraInfo(): Map<String, String> = mapOf("sampled_tasks" to MonitorConfig.getTodaySampledTasks())
}
