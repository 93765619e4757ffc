package settings

import com.dalveren.luban.LuBanMulSDK

/** The APM monitors' toggles, from the SDK's remote toggles (all on while it has none). */
object AppSettings {

    fun isHighRefreshRateEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.highRefreshRate ?: true

    fun isFpsEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.fps ?: true

    fun isMemoryEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.memory ?: true

    /** Whether a day's first launch draws the monitors' sample that the rest of the day keeps (off while the SDK has no toggles). */
    fun isSampledByDaysEnabled(): Boolean = LuBanMulSDK.config?.toggle?.invoke()?.sampledByDays ?: false

    /** Whether the APM's debug panel shows live monitor status: only in the SDK's debug mode. */
    fun isDebugPanelEnabled(): Boolean = LuBanMulSDK.config?.debug ?: false
}
