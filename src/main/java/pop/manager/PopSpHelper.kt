/*
 * Counts how often each named pop has been shown, storing per-name values in one SharedPreferences
 * file. Keys are the pop name followed by a fixed suffix. The daily count only applies while the
 * last show time falls on the current calendar day, so it resets without any scheduled job.
 * recordShow reads the current values and writes all three back in one edit.
 */
package pop.manager

import android.content.SharedPreferences
import storage.KeyValueStoreFactory
import java.util.Calendar
import logging.Logger2

object PopSpHelper {

    private val lazyPrefs = lazy { KeyValueStoreFactory.getPreferences(PREFS_NAME) }

    /**
     * A pop never shown reads time 0, which is not today's date. The day is compared in the
     * device's default time zone.
     */
    fun isShownToday(popName: String): Boolean {
        val lastShowTime = getLastShowTime(popName)
        val target = Calendar.getInstance()
        target.timeInMillis = lastShowTime
        val now = Calendar.getInstance()
        return try {
            target[Calendar.YEAR] == now[Calendar.YEAR] && target[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]
        } catch (e: ArrayIndexOutOfBoundsException) {
            Logger2.e(TAG) { "checkIsSameDay() >>> $e" }
            false
        }
    }

    private fun getPrefs(): SharedPreferences {
        return lazyPrefs.value
    }

    /**
     * For example, three shows yesterday and none today read as 0.
     */
    fun getTodayCount(popName: String): Int {
        return if (isShownToday(popName)) getPrefs().getInt(
            buildKey(popName, POP_COUNT_OF_DAY),
            0
        ) else 0
    }

    fun getLastShowTime(popName: String): Long {
        return getPrefs().getLong(buildKey(popName, POP_LAST_SHOW_TIME), 0)
    }

    fun getTotalCount(popName: String): Int {
        return getPrefs().getInt(buildKey(popName, POP_TOTAL_COUNT), 0)
    }

    /**
     * For example, with a daily count of 2 from today and a total of 5, this stores 3 and 6 along
     * with the current time. A daily count from a previous day starts again at 1.
     */
    fun recordShow(popName: String) {
        val prefs = getPrefs()
        val editor = prefs.edit()
        val todayCount = getTodayCount(popName)
        editor.putInt(buildKey(popName, POP_COUNT_OF_DAY), todayCount + 1)
        editor.putLong(buildKey(popName, POP_LAST_SHOW_TIME), System.currentTimeMillis())
        val totalCount = getTotalCount(popName)
        editor.putInt(buildKey(popName, POP_TOTAL_COUNT), totalCount + 1)
        editor.apply()
    }

    /**
     * For example, "promo" with POP_TOTAL_COUNT gives "promo_pop_total_count".
     */
    private fun buildKey(src: String, append: String): String {
        return src + append
    }

    private const val TAG = "PopSpHelper"

    private const val PREFS_NAME = "pop_manager_sp_info"

    private const val POP_TOTAL_COUNT = "_pop_total_count"

    private const val POP_COUNT_OF_DAY = "_pop_count_of_day"

    private const val POP_LAST_SHOW_TIME = "_pop_last_show_time"
}
