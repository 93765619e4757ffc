package settings

import apms.LubanApmsToggle
import com.dalveren.luban.LuBanMulSDK

/** The APM monitors' toggles, from the SDK's remote toggles (the defaults of [LubanApmsToggle] while it has none). */
object AppSettings {

    val instance: AppSettings
        get() = this

    private fun toggle(): LubanApmsToggle = LuBanMulSDK.config?.toggle?.invoke() ?: LubanApmsToggle()

    fun isHighRefreshRateEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.highRefreshRate ?: true

    fun isFpsEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.fps ?: true

    fun isMemoryEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.memory ?: true

    /** Whether a day's first launch draws the monitors' sample that the rest of the day keeps (off while the SDK has no toggles). */
    fun isSampledByDaysEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.sampledByDays ?: false

    /** Whether the APM's debug panel shows live monitor status: only in the SDK's debug mode. */
    fun isDebugPanelEnabled(): Boolean = LuBanMulSDK.config?.debug ?: false

    /** The SDK's debug mode, in which its debug panel offers each monitor's last record. */
    fun isDebugMode(): Boolean = isDebugPanelEnabled()

    /** Whether monitors keep their last record for the debug panel. */
    fun isCacheEnabled(): Boolean = isDebugPanelEnabled()

    fun isLooperMonitorOn(): Boolean = toggle().looperMonitor

    /** Whether the touch monitor watches the main loop's input dispatch. */
    fun isInterceptOn(): Boolean = toggle().touchIntercept

    /** Whether the touch monitor also uses its newer per-event detection. */
    fun isInterceptOnNew(): Boolean = toggle().touchInterceptNew

    /** Whether the page-loading monitor runs. */
    fun getFlaKeyAPI(): Boolean = toggle().pageLoading

    /** Whether the page-loading monitor captures screens to tell blank pages. */
    fun getFlaSignKeyAPI(): Boolean = toggle().pageLoadingScreenshot

    /** Whether the network module records calls at all. */
    fun networkSwitch(): Boolean = toggle().network

    /** Whether the network module sends what it records. */
    fun reportSwitch(): Boolean = toggle().networkReport

    /** Whether the HTTP records task runs. */
    fun configTaskEnabled(): Boolean = toggle().httpTask

    /** Whether the OKTCP records task runs. */
    fun reportTaskEnabled(): Boolean = toggle().oktcpTask

    fun isStorageOn(): Boolean = toggle().storage

    fun isIoOn(): Boolean = toggle().io

    val provider: StorageToggle = StorageToggle()

    /** The storage monitor's toggle, as its task factory takes it. */
    class StorageToggle internal constructor() {
        fun taskProperty(): Boolean = isStorageOn()
    }
}
