/*
 * Decides per task name whether a monitor task is in today's sampled set, which is kept in the
 * "apm_sg" preference store. firstLaunchToday compares the stored last-launch date with today's
 * date and writes today's date when they differ, so it is true only on the first evaluation of a
 * new day. saveTodaySampled writes MonitorConfig's list for today only on that first launch.
 * loadTodaySampled reads the list back, split on "::", and todaySampled holds that list for
 * isSampledByDays.
 */
package app.ixderia

import app.foreground.AppContextHolder as AppContext
import app.monitor.MonitorConfig
import app.task.TaskProperty
import util.LazyFactory
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.base.logger.LLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class SampledByDaysUtils {

    companion object {

        val instance: SampledByDaysUtils = SampledByDaysUtils()

        val todaySampled: List<String>? by LazyFactory.create {
            instance.loadTodaySampled()
        }

        /**
         * Because this block reads and then updates the stored date, any repeat evaluation on the
         * same day sees the stored date and gives false; a missing context, a missing store or an
         * exception also gives false.
         */
        val firstLaunchToday: Boolean by LazyFactory.create {
            try {
                val sp = if (AppContext.getContext() != null)
                    SafelySpManager.getSafelySp("apm_sg", 0) else null

                if (sp == null) {
                    false
                } else {
                    val lastDate = sp.getString("sp_key_last_launch_time", "")
                    // Dates are formatted as yyyy-MM-dd in GMT+8, so a new day starts at midnight
                    // in that zone and not in the device's zone.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    sdf.timeZone = TimeZone.getTimeZone("GMT+8:00")
                    val currentDate = sdf.format(Date())
                    return@create if (lastDate != currentDate) {
                        sp.edit().putString(
                            "sp_key_last_launch_time",
                            currentDate
                        ).apply()
                        LLog.d("SampledByDaysUtils", "Today is first launch")
                        return@create true
                    } else {
                        return@create false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return@create false
        }
    }

    /**
     * A null list, which means loading failed, counts as not sampled. Matching is by exact task
     * name: "ANR" checked against ["ANR", "HTTP"] gives true.
     */
    fun isSampledByDays(property: TaskProperty): Boolean {
        val taskName = property.taskName
        val todaySampled = getTodaySampled()
        return if (todaySampled != null && todaySampled.contains(taskName)) {
            if (LLog.isDebugEnabled()) {
                LLog.d("SampledByDaysUtils", "$taskName hit sampled by days in $todaySampled")
            }
            true
        } else {
            if (LLog.isDebugEnabled()) {
                LLog.d("SampledByDaysUtils", "$taskName not hit sampled by days in $todaySampled")
            }
            false
        }
    }

    /**
     * Returns an empty list when there is no context or store, and null if reading throws.
     */
    fun loadTodaySampled(): List<String>? {
        return try {
            val sp = if (AppContext.getContext() != null)
                SafelySpManager.getSafelySp("apm_sg", 0) else null
            val taskNameList: MutableList<String> =
                sp?.getString("sp_key_all_monitor_today_sampled", "")
                    ?.split("::")?.toMutableList() ?: arrayListOf()
            LLog.d("SampledByDaysUtils", "loadTodaySampled: $taskNameList")
            taskNameList
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returning early when this is not the day's first launch keeps the stored list fixed for the
     * rest of that day.
     */
    fun saveTodaySampled() {
        try {
            if (!getFirstLaunchToday()) {
                return
            }
            val sp = if (AppContext.getContext() != null)
                SafelySpManager.getSafelySp("apm_sg", 0) else null
            sp?.edit()
                ?.putString(
                    "sp_key_all_monitor_today_sampled",
                    MonitorConfig.getTodaySampledTasks()
                )
                ?.apply()
            LLog.d("SampledByDaysUtils", "saveTodaySampled: ${MonitorConfig.getTodaySampledTasks()}")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getTodaySampled(): List<String>? = todaySampled

    fun getFirstLaunchToday(): Boolean = firstLaunchToday
}
