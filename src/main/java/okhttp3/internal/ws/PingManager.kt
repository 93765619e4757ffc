package okhttp3.internal.ws

import com.dalveren.foody.push.core.PingSettings
import com.dalveren.foody.push.core.WssConfig
import java.util.Calendar

/**
 * Ping policy of the push socket, from the wss config: in a peak hour its ping settings, outside
 * them the non-peak ones. The feature is on for the share of devices that greyscale (0-100) gives,
 * chosen by the device's [bucket].
 */
object PingManager {

    @Volatile
    var wssConfig: WssConfig = WssConfig()

    /** This device's place among all devices, 0-99; set from a stable id at startup. */
    @Volatile
    var bucket: Int = 0

    @JvmStatic
    fun isFeatureEnable(): Boolean = bucket < wssConfig.greyscale

    /** Settings for the given minute of the day, 0 to 1439. */
    fun pingSettings(minuteOfDay: Int = currentMinuteOfDay()): PingSettings {
        val config = wssConfig
        val peak = config.peakHours?.firstOrNull { inRange(minuteOfDay, it.start, it.end) }
        return peak?.pingSettings ?: config.nonPeakSettings?.pingSettings ?: PingSettings()
    }

    private fun currentMinuteOfDay(): Int {
        val now = Calendar.getInstance()
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
    }

    /** "HH:mm" to minutes; null when it can't be read. */
    private fun minutes(time: String): Int? {
        val parts = time.trim().split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return hour * 60 + minute
    }

    /** Start inclusive, end exclusive; a range whose end is before its start runs over midnight. */
    private fun inRange(minuteOfDay: Int, start: String, end: String): Boolean {
        val from = minutes(start) ?: return false
        val to = minutes(end) ?: return false
        return if (from <= to) minuteOfDay in from until to else minuteOfDay >= from || minuteOfDay < to
    }
}
