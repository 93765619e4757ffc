package app.foreground

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Holds the Application of the process, set once by the Application at startup through [init],
 * and what follows from it: whether the app is debuggable, which server environment it talks to,
 * and whether one of its activities is in the foreground. Callers read the same values under
 * several names.
 */
object AppContextHolder {

    private const val LIVE_ENV = "live"

    private var application: Application? = null

    /**
     * The server environment the app talks to ("live", "test", "uat", ...); startup sets it from
     * the stored env setting.
     */
    @JvmStatic
    var serverEnv: String = LIVE_ENV

    /**
     * Called by the Application when its base context is attached. A second call with the same
     * Application is ignored, so its activity callbacks ([ForegroundTracker]) are registered once.
     */
    @JvmStatic
    fun init(app: Application) {
        if (application === app) return
        application = app
        ForegroundTracker.init(app)
    }

    @JvmStatic
    fun getAppContext(): Context =
        application ?: throw IllegalStateException("AppContextHolder.init() has not been called")

    val appContext: Context
        @JvmName("appContextValue") get() = getAppContext()

    fun appContext(): Context = getAppContext()

    @JvmStatic
    fun getContext(): Context = getAppContext()

    val context: Context
        @JvmName("contextValue") get() = getAppContext()

    fun getApplicationContext(): Context = getAppContext()

    /** The Application, or null before [init]. */
    fun app(): Application? = application

    /** True when the installed app is debuggable; false before [init]. */
    @JvmStatic
    fun isDebug(): Boolean =
        ((application?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    val isDebug: Boolean
        @JvmName("isDebugValue") get() = isDebug()

    val debug: Boolean
        @JvmName("debugValue") get() = isDebug()

    fun getDebug(): Boolean = isDebug()

    val isDebugEnabled: Boolean
        @JvmName("isDebugEnabledValue") get() = isDebug()

    fun isDebugEnabled(): Boolean = isDebug()

    fun isDebugActive(): Boolean = isDebug()

    val isDebugProfile: Boolean get() = isDebug()

    val isDebugBuild: Boolean get() = isDebug()

    val isDebugEnv: Boolean get() = isDebug()

    val debugEnabled: Boolean get() = isDebug()

    /** Init-order mistakes throw instead of being tolerated; on in debuggable builds. */
    val strictMode: Boolean get() = isDebug()

    /** True when the app talks to any server environment other than live. */
    val isTestEnv: Boolean get() = serverEnv != LIVE_ENV

    object AppContextProvider {
        @JvmStatic
        fun getIsSandboxEnv(): Boolean = isTestEnv
    }

    /** True while at least one activity of the app is started. */
    @JvmStatic
    fun isForeground(): Boolean = ForegroundTracker.isForeground()

    fun isInForeground(): Boolean = isForeground()

    /** The activity resumed last, while it is not destroyed. */
    @JvmStatic
    fun getTopActivity(): Activity? = ForegroundTracker.getTopActivity()
}
